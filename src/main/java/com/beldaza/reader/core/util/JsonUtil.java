/*
 * Wraps org.json for stored data. Whole files are read and written as UTF-8 JSON through IoUtil.
 * Typed put helpers turn dates into epoch milliseconds and allowed nulls into JSONObject.NULL, and
 * getters treat a missing key and a JSON null alike, returning null, a default or an empty array.
 * jsonEquals and its private helpers compare two trees structurally, recursing through objects and
 * arrays and matching numbers by value across Integer, Long and Double. The list helpers split and
 * join delimited strings.
 */
package com.beldaza.reader.core.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * The file must hold a JSON object at top level; read, decoding and parse failures all surface
     * as ReaderException.
     */
    public static JSONObject readJsonFile(File file) {
        JSONObject jsonObject;
        byte[] data = IoUtil.readBytes(file);
        String dataString;
        try {
            dataString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new ReaderException(ex);
        }
        try {
            jsonObject = new JSONObject(dataString);
        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }
        return jsonObject;
    }
    /**
     * Writes the compact toString() output as UTF-8. Write failures follow IoUtil.writeBytes,
     * which may report rather than throw.
     */
    public static void writeJsonFile(File file, JSONObject jsonObject) {
        byte[] data;
        try {
            data = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new ReaderException(ex);
        }
        IoUtil.writeBytes(file, data);
    }
    public static void putDate(JSONObject jsonObject, String key, Date value) throws JSONException {
        putDate(jsonObject, key, value, false);
    }
    /**
     * Dates are stored as epoch milliseconds (a Long) and read back by getDateOrNull or getDate.
     */
    public static void putDate(JSONObject jsonObject, String key, Date value, boolean nullable) throws JSONException {
        putObject(jsonObject, key, value != null ? Long.valueOf(value.getTime()) : null, nullable);
    }
    public static void putObject(JSONObject jsonObject, String key, Object value) throws JSONException {
        putObject(jsonObject, key, value, false);
    }
    /**
     * A null is rejected with ReaderException unless nullable is true; then JSONObject.NULL is
     * stored, because org.json's put with a plain null removes the key instead of keeping it.
     */
    public static void putObject(JSONObject jsonObject, String key, Object value, boolean nullable) throws JSONException {
        Object source;
        if (value == null) {
            if (nullable) {
                source = JSONObject.NULL;
            }
            else {
                throw new ReaderException("Value cannot be null");
            }
        }
        else {
            source = value;
        }
        jsonObject.put(key, source);
    }
    public static void putFloat(JSONObject jsonObject, String key, float value) throws JSONException {
        // Widening keeps the float's exact binary value, so 0.1f is stored as 0.10000000149011612.
        jsonObject.put(key, (double)value);
    }
    public static void putLong(JSONObject jsonObject, String key, long value) throws JSONException {
        jsonObject.put(key, value);
    }
    public static void putInt(JSONObject jsonObject, String key, int value) throws JSONException {
        jsonObject.put(key, value);
    }
    public static void putBoolean(JSONObject jsonObject, String key, boolean value) throws JSONException {
        jsonObject.put(key, value);
    }
    /**
     * isNull is true both for a missing key and for a JSON null, and either case gives null here.
     * A present value that is not an object throws JSONException.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null :jsonObject.getJSONObject(key);
    }
    public static String getStringOrDefault(JSONObject jsonObject, String key, String value) throws JSONException {
        String temp = getStringOrNull(jsonObject, key);
        if (temp != null) {
            value = temp;
        }
        return value;
    }
    public static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }
    public static Long getLongOrNull(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getLong(key);
    }
    /**
     * Returns a boxed Long that is never null, since the default fills in.
     */
    public static Long getLongOrDefault(JSONObject jsonObject, String key, long value) throws JSONException {
        return jsonObject.isNull(key) ? value : jsonObject.getLong(key);
    }
    public static Double getDoubleOrNull(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getDouble(key);
    }
    public static int getIntOrDefault(JSONObject jsonObject, String key, int value) throws JSONException {
        return jsonObject.isNull(key) ? value : jsonObject.getInt(key);
    }
    /**
     * A missing or null key yields a new empty array that is not attached to jsonObject. Callers
     * can loop without a null check, but edits to that array are not stored.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? new JSONArray() : jsonObject.getJSONArray(key);
    }
    public static Date getDateOrNull(JSONObject jsonObject, String key) throws JSONException {
        Long temp = getLongOrNull(jsonObject, key);
        Date date = null;
        if (temp != null) {
            date = new Date(temp);
        }
        return date;
    }
    /**
     * The key must hold a number: a missing or null key makes getLongOrNull return null, and
     * unboxing it for new Date throws NullPointerException.
     */
    public static Date getDate(JSONObject jsonObject, String key) throws JSONException {
        Long time = getLongOrNull(jsonObject, key);
        return new Date(time);
    }
    public static boolean getBooleanValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? false : jsonObject.getBoolean(key);
    }
    /**
     * Unlike the other getters, the key must exist. The stored value is read as a fraction and
     * scaled by ConvertUtil.clampPercent: 0.5 gives 50, 1.2 gives 100 and -0.1 gives 0.
     */
    public static float getFloatValue(JSONObject jsonObject, String key) throws JSONException {
        return ConvertUtil.clampPercent((float)jsonObject.getDouble(key));
    }

    /**
     * Two nulls count as equal and one null as unequal. With equal sizes, finding every key of
     * json1 in json2 proves the key sets match, so key order never matters. An empty object has
     * null names() and equals any other empty object.
     */
    public static boolean jsonEquals(JSONObject json1, JSONObject json2) {
        if (json1 == json2) {
            return true;
        }
        else if (json1 != null && json2 == null) {
            return false;
        }
        else if (json1 == null && json2 != null) {
            return false;
        }
        else if (json1.length() != json2.length()) {
            return false;
        }
        else {
            try {
                JSONArray names = json1.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        String name = (String) names.get(i);
                        if (!json2.has(name)) {
                            return false;
                        }
                        Object value1 = json1.get(name);
                        Object value2 = json2.get(name);
                        if (!valuesEqual(value1, value2)) {
                            return false;
                        }
                    }
                }
            }
            catch (JSONException ex) {
                throw new ReaderException(ex);
            }
            return true;
        }
    }
    /**
     * Compares element by element in order, so arrays holding the same values in a different order
     * are unequal.
     */
    private static boolean arraysEqual(JSONArray arr1, JSONArray arr2) throws JSONException {
        boolean result = false;
        if (arr1 == arr2) {
            result = true;
        }
        else if (arr1 != null && arr2 != null && arr1.length() == arr2.length()) {
            result = true;
            for (int i = 0; i < arr1.length(); i++) {
                Object value1 = arr1.get(i);
                Object value2 = arr2.get(i);
                if (!valuesEqual(value1, value2)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Numbers of the same class use equals. Otherwise a Double or Float on either side is compared
     * as double, and anything else as long. So Integer 1 equals Long 1 and Double 1.0, but not
     * Double 1.5.
     */
    private static boolean numbersEqual(Number x, Number y) {
        if (x.getClass() == y.getClass()) {
            return x.equals(y);
        }
        else {
            if (x instanceof Double || y instanceof Double) {
                return x.doubleValue() == y.doubleValue();
            }
            else if (x instanceof Float || y instanceof Float) {
                return x.doubleValue() == y.doubleValue();
            }
            else {
                return x.longValue() == y.longValue();
            }
        }
    }
    /**
     * Nested objects and arrays recurse. Mixed kinds, such as the string "1" and the number 1,
     * fall through to equals and are unequal. JSONObject.NULL on both sides matches by identity.
     */
    private static boolean valuesEqual(Object value1, Object value2) throws JSONException {
        boolean result;
        if (value1 == value2) {
            result = true;
        }
        else if (value1 != null && value2 != null) {
            if (value1 instanceof JSONObject && value2 instanceof JSONObject) {
                result = jsonEquals((JSONObject)value1, (JSONObject)value2);
            }
            else if (value1 instanceof JSONArray && value2 instanceof JSONArray) {
                result = arraysEqual((JSONArray)value1, (JSONArray)value2);
            }
            else if (value1 instanceof Number && value2 instanceof Number) {
                result = numbersEqual((Number)value1, (Number)value2);
            }
            else {
                result = value1.equals(value2);
            }
        }
        else {
            result = false;
        }
        return result;
    }

    public static ArrayList splitCsv(String string) {
        return splitList(string, ",");
    }

    /**
     * separator is a regular expression for String.split, so characters such as '|' or '.' need
     * escaping. Pieces are trimmed and trailing empty pieces are dropped: "a, b,,c," gives [a, b,
     * "", c]. Null gives an empty list, and "" gives one empty element.
     */
    public static ArrayList splitList(String string, String separator) {
        ArrayList list = new ArrayList();
        if (string != null) {
            for (String element : string.split(separator)) {
                list.add(element.trim());
            }
        }
        return list;
    }

    /**
     * Elements must be Strings, and a null or empty list gives "". For example, [a, b, c] with ",
     * " gives "a, b, c".
     */
    public static String joinList(ArrayList list, String separator) {
        String joined = "";
        if (list != null && list.size() != 0) {
            StringBuffer sb = new StringBuffer();
            int size = list.size();
            int i = 0;
            while (i < size - 1) {
                sb.append((String) (list.get(i)) + separator);
                ++i;
            }
            joined = sb.toString() + ((String) list.get(i));
        }
        return joined;
    }
}
