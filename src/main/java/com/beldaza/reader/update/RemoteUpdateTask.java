/*
 * Downloads a JSON document from the URL built by UpdateUrlBuilder, reads it fully as UTF-8 text
 * and turns five required fields into an UpdateInfo. Any I/O or JSON failure is printed and
 * becomes a null result, which the base class dispatch reports to the listener as onError.
 */
package com.beldaza.reader.update;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task that fetches update info from a remote url and returns the results to an UpdateListener
 */
public class RemoteUpdateTask extends BaseUpdateTask {
    InputStream inputStream = null;

    public RemoteUpdateTask(UpdateListener listener, String appName, String kind, String language, Context ctx) {
        super();
        appId = AppInfo.getAppVersion(ctx);
        sdkVersion = AppInfo.getSdkVersion();
        this.listener = listener;
        // The URL is fixed at construction from the app name, kind and language.
        url = UpdateUrlBuilder.buildUrl(appName, kind, language);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return fetchInBackground((Void[]) objects);
    }

    /**
     * Starts updating information.
     *
     * @param voids We don't use any parameter, but leaving void because of the method override.
     * @return the @link{UpdateInfo} with updating information
     */
    protected UpdateInfo fetchInBackground(Void... voids) {
        return fetchUpdateInfo();
    }

    /**
     * Downloads and parses the update information stored at the task's url
     *
     * @return @link{UpdateInfo} with updating information from the web, or <code>null</code> if
     * we couldn't find it for some reason
     */
    private UpdateInfo fetchUpdateInfo() {
        try {
            // Fetch content from url
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection throws IOException here for error responses, which leads to a null
            // result.
            inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so one is appended back to keep the text intact for
                // parsing.
                sb.append(line).append("\n");
            }
            inputStream.close();
            String result = sb.toString();

            // Try decoding the JSON data
            JSONObject json = new JSONObject(result);

            // Each field is required: getString or getInt throws JSONException when a key is
            // missing, and the method then returns null.
            return new UpdateInfo(json.getString("newReleaseVersion"),
                    json.getString("minAppVersion"),
                    json.getInt("minOSVersion"),
                    json.getString("message"),
                    json.getJSONArray("releaseNotes"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
