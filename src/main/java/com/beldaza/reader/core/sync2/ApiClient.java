package com.beldaza.reader.core.sync2;

import android.content.Context;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Archive;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.ReaderException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Signed requests to the shop's services. A relative path is put under
 * /api/v2/{shop}/{lang}/user/{userPathId}/{storeId} of the services URL; an answer other than 200
 * becomes an ApiException when its body names the error, an HttpStatusException otherwise, and no
 * network a NoNetworkException.
 */
public class ApiClient {

    /** Prefix of the reading paths of older clients: the archive root with a leading slash. */
    private static final String PREFIX = "/";

    public static String request(Context context, String path) {
        return request(context, path, (LinkedList) null, false, null);
    }

    public static String request(Context context, String path, QueryParam param) {
        LinkedList params = new LinkedList();
        params.add(param);
        return request(context, path, params, false, null);
    }

    public static String request(Context context, String path, LinkedList params) {
        return request(context, path, params, false, null);
    }

    /**
     * The query goes in the URL; with post, the form is sent form-encoded as the body.
     */
    public static String request(Context context, String path, LinkedList query, boolean post, List form) {
        ShopConfig config = ShopConfig.getInstance(context);
        LinkedList params = query != null ? query : new LinkedList();
        String fullPath = "/api/v2/" + config.getShopName() + "/" + config.getSystemLocale().getLanguage()
                + "/user/" + ShopConfig.getUserPathId() + "/" + config.getStoreId() + path;
        String body = form != null ? QueryParam.buildQuery(new LinkedList(form), false, true) : null;
        String url = com.beldaza.reader.core.util.ShopConfig.getServicesUrl() + fullPath + QueryParam.buildQuery(params);
        return request(context, url, post, body, sign(config, fullPath, params, body));
    }

    /**
     * A request to a full URL with the given headers.
     */
    public static String request(Context context, String url, boolean post, String body, LinkedList headers) {
        HttpURLConnection connection = NetworkUtil.openConfiguredConnection(context, url, post, body, headers);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                String text = error != null ? new String(IoUtil.readStreamBytes(error), "UTF-8") : "";
                throw toException(status, connection.getResponseMessage(), text);
            }
            return new String(IoUtil.readStreamBytes(connection.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new ReaderException(e);
        } finally {
            connection.disconnect();
        }
    }

    static HttpStatusException toException(int status, String message, String body) {
        try {
            JSONObject error = new JSONObject(body).getJSONObject("error");
            return new ApiException(status, error.getString("type"), error.optString("message", message));
        } catch (JSONException e) {
            return new HttpStatusException(status, message);
        }
    }

    /**
     * The headers that identify the install and sign the request: the signature is the install's
     * RSA signature (SHA-256, in Base64) of the install id, the path, the parameters in name
     * order, the body and the time, which the public key given at linking checks.
     */
    public static LinkedList sign(ShopConfig config, String path, LinkedList params, String body) {
        LinkedList sorted = new LinkedList(params != null ? params : new LinkedList());
        Collections.sort(sorted);
        String time = String.valueOf(System.currentTimeMillis());
        String installationId = InstallSecurity.getInstallationId();
        String signature;
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(InstallSecurity.getPrivateKey());
            signer.update((installationId + "\n" + path + "\n" + QueryParam.buildQuery(sorted, false, true)
                    + "\n" + (body != null ? body : "") + "\n" + time).getBytes("UTF-8"));
            signature = ConvertUtil.encodeBase64(signer.sign());
        } catch (GeneralSecurityException | IOException e) {
            throw new ReaderException(e);
        }

        LinkedList headers = new LinkedList();
        headers.add(new QueryParam("X-Installation-Id", installationId));
        headers.add(new QueryParam("X-Platform", ShopConfig.getPlatform()));
        headers.add(new QueryParam("X-Channel", ShopConfig.getChannel()));
        headers.add(new QueryParam("X-App-Version", config.getAppVersionHash()));
        headers.add(new QueryParam("X-Os", config.getOsHash()));
        headers.add(new QueryParam("X-Time", time));
        headers.add(new QueryParam("X-Signature", signature));
        return headers;
    }

    /** Fetches the user of this install and keeps it. */
    public static void syncUser(Context context) {
        try {
            JSONObject userInfo = new JSONObject(request(context, "/user/info"));
            new AccountSync(context).saveUserInfo(userInfo, true);
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }

    public static boolean hasPrefix(String path) {
        return path != null && path.startsWith(PREFIX);
    }

    public static String stripPrefix(String path) {
        while (hasPrefix(path)) {
            path = path.substring(PREFIX.length());
        }
        return path;
    }

    /** Resolves "./" and "../" steps; null stays null. */
    public static String normalizePath(String path) {
        return path == null ? null : Archive.joinPaths("", path);
    }
}
