package com.beldaza.reader.core.sync2;

import android.content.Context;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*  Deals with sending the requests regarding the library
**/
public abstract class LibraryApi {

    /**
     *  Retrieves the user's library by calling /user/library
     *  @param isbn of a single book to retrieve, or null
     *  @return the JSON response
     */
    public static JSONObject fetchLibrary(String isbn, Context context){

        // The channel is always sent; isbn is added only when a single book is requested.
        String shopName = ShopConfig.getChannel();
        LinkedList params = new LinkedList();
        params.add(new QueryParam("channel", shopName));

        if(isbn != null){
            params.add(new QueryParam("isbn",isbn));
        }

        String json = ApiClient.request(context, "/user/library", params );
        try {
            return new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }

    /**
     * Turns the "library" object, keyed by an identifier per book, into a list of Book; an empty
     * object gives an empty list. Any missing or malformed field raises ReaderException.
     */
    public static LinkedList parseLibrary(JSONObject json){

        LinkedList books = new LinkedList();
        books.clear();
        try {
            JSONObject o = json.getJSONObject("library");
            JSONArray keys = o.names();

            // names() returns null for an empty object, so this guard avoids a
            // NullPointerException.
            if(keys != null){
                Date now = new Date();

                for(int i = 0; i < keys.length(); i++){
                    String key = keys.getString(i);
                    JSONObject b = o.getJSONObject(key);
                    Book book = parseBook(b,key);
                    if(book != null){
                        books.add(book);
                    }
                }
            }
            return books;
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }

    /**
     * Hook for subclasses to build a different Book from each entry; a null result is skipped by
     * the caller.
     */
    protected static Book parseBook(JSONObject b, String key){
        Book book = new Book(b,key);
        return book;
    }



    /**
     * Fetches the location of a book
     * @param book object to fetch location
     * @param context needed to sign the request
     * @return a JSON object with the URLs to download
     */
    public static JSONObject fetchBookLocation(Book book, Context context) {
        String isbn = book.getIsbn();

        String json = ApiClient.request(context, "/book/" + isbn + "/location");

        try{
            return new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }


    /**
     * Retrieves the download URL that a book has from a JSON retrieved calling
     * #fetchBookLocation
     */
    public static String getUrl(JSONObject json) throws JSONException {
        return JsonUtil.getStringOrNull(json,"url");
    }

    /**
     * Retrieves the download size that a book has from a JSON retrieved calling
     * #fetchBookLocation
     */
    public static long getSize(JSONObject json) {
        try {
            // Unlike getUrl and getCek, a missing size is not tolerated and raises
            // ReaderException.
            return json.getLong("size");
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }

    /**
     * Retrieves the working CEK that a book has from a JSON retrieved calling
     * #fetchBookLocation
     */
    public static String getCek(JSONObject json) throws JSONException {
        return JsonUtil.getStringOrNull(json,"cek");
    }

    /**
     * Marks or unmarks a library book as filed by sending a hand-built operations object as one
     * parameter.
     */
    public static JSONObject setLibraryFiled (String isbn, boolean filed,
                                              Context context) {
        // The isbn is pasted into the text unescaped, so a quote or brace in it changes the
        // structure; for "123" and true it yields { operations: { "123": { filed: true } } }.
        String req = "{ operations: { \"" + isbn + "\": { filed: "
                + filed + " } } }";
        LinkedList params = new LinkedList();

        params.add(new QueryParam("libraryFiledOperations", req));
        String json = ApiClient.request(context, "/user/library", null, true,
                params);
        try {
            return new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }
}
