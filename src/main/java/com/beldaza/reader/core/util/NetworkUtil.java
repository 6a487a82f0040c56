/*
 * Opens HTTP connections after a connectivity check and turns failures into ReaderException types.
 * A download runs from downloadBytes to openStream, openStreamWithLength, openConnection and
 * finally openConfiguredConnection. That last method checks the network, applies timeouts, headers
 * and an optional POST body, then connects, and the callers above it check for status 200. A
 * non-200 status becomes HttpStatusException, and any IOException, including a malformed URL,
 * becomes ReaderException.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldaza.reader.core.sync2.QueryParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;

public class NetworkUtil {

    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();

	public static boolean isNetworkAvailable(Context context) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		
		// With no active network the info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}
	
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		return info.isConnected();
	}
	
	public static void checkConnectivity(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			throw new NoNetworkException("No network connectivity");
		}
	}
	
	public static void verifyUrl(Context context, String url) {
		HttpURLConnection httpConnection = null;
		
		try {
			// This is a plain GET with no extra headers; only the status is read, and the finally
			// block disconnects on both success and failure.
			httpConnection = NetworkUtil.openConfiguredConnection(context, url, false, null, null);
			int responseCode = httpConnection.getResponseCode();
			
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(responseCode, httpConnection.getResponseMessage());
			}
		} catch (java.io.IOException e) {
			throw new ReaderException(e);
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}

	public static byte[] downloadBytes(Context context, String url) {
		InputStream inputStream = NetworkUtil.openStream(context, url);
		
		return IoUtil.readStreamBytes(inputStream);
	}
	
	public static InputStream openStream(Context context, String url) {
		return NetworkUtil.openStreamWithLength(context, url, null);
	}
	
	/**
	 * contentLengthHolder is an optional one-element array, such as new int[1], that receives the
	 * Content-Length, or -1 when the server sends none.
	 */
	public static InputStream openStreamWithLength(Context context, String url, int[] contentLengthHolder) {
		HttpURLConnection httpConnection = NetworkUtil.openConnection(context, url);
		
		try {
			int responseCode = httpConnection.getResponseCode();

			if (responseCode != HttpURLConnection.HTTP_OK) {
				httpConnection.disconnect();
				throw new HttpStatusException(responseCode, httpConnection.getResponseMessage() + " URL: " + url);
			}

			if (contentLengthHolder != null) {
				contentLengthHolder[0] = httpConnection.getContentLength();
			}

			// On success the connection stays open; the caller owns the returned stream and should
			// close it.
			InputStream inputStream = httpConnection.getInputStream();
			return inputStream;
		} catch (java.io.IOException e) {
			throw new ReaderException(e);
		}
	}
	
	public static HttpURLConnection openConnection(Context context, String url) {
		return NetworkUtil.openConfiguredConnection(context, url, false, null, null);
	}
	
	public static HttpURLConnection openConfiguredConnection(Context context, String urlString, boolean usePost, String postBody, LinkedList headers) {
		NetworkUtil.checkConnectivity(context);
		
		try {
			URL targetUrl = new URL(urlString);
			HttpURLConnection httpConnection = (HttpURLConnection)targetUrl.openConnection();
			// Connecting gives up after 12 seconds, and each read after 30 seconds.
			httpConnection.setConnectTimeout(12000);
			httpConnection.setReadTimeout(30000);
			httpConnection.setUseCaches(false);


			// Set all the expected headers if any
            if (headers != null) {
				Iterator iterator = headers.iterator();
	
				while (iterator.hasNext()) {
					QueryParam header = (QueryParam)iterator.next();
					// setRequestProperty replaces earlier values, so a repeated header name keeps
					// its last value.
					httpConnection.setRequestProperty(header.getName(), header.getValue());
				}
			}

			if (usePost) {
				httpConnection.setRequestMethod("POST");
	            // This is set after the header loop, so it overrides any Content-Type passed in
	            // headers.
	            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	            // A POST with a null body sends no output; otherwise the body goes out as UTF-8
	            // bytes, and the stream is closed before connect.
	            if (postBody != null) {
		            httpConnection.setDoOutput(true);
		            OutputStream outputStream = httpConnection.getOutputStream();
		            outputStream.write(postBody.getBytes("UTF-8"));
		            outputStream.flush();
		            outputStream.close();
	            }
			}
			
			httpConnection.connect();
			return httpConnection;
		} catch (java.io.IOException e) {
			throw new ReaderException(e);
		}
	}
}
