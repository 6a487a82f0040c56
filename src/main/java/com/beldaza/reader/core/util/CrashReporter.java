/*
 * Holds one static client, built by initialize, and sends book errors, breadcrumbs, maps of extra
 * values and a user key through it. Most reports pass it a new f, filled by calls to a with a
 * group label, a name and a value. initialize must run first, because every other method calls
 * client directly and client starts null.
 */
package com.beldaza.reader.core.util;

import android.content.Context;

import com.a.a.a;
import com.a.a.d;
import com.a.a.f;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashReporter {
	private static d client;

	public static void initialize(Context context) {
		// Later calls keep the existing client and do nothing.
		if (client == null) {
			f metadata = new f();
			metadata.a(null, "shopName", context.getString(StringResources.shop));
			client = new a(context, context.getString(StringResources.bugsnag_api_key), metadata);
			// A null build type from ShopConfig falls back to the label debug.
			client.a((ShopConfig.getBuildType() != null ? ShopConfig.getBuildType().toString() : "debug"));
		}
	}	

	public static void reportBookError(Book book, Exception e, boolean readerCrash, boolean display) {
		f metaData = new f();
		metaData.a("Book data", "ISBN", book.getIsbn());
		metaData.a("Book data", "bookFormat", book.getFormat());
		metaData.a("Book data", "readerCrash", readerCrash);

		if (display) {
			// Severity is ERROR for reader crashes and WARNING otherwise; display only chooses
			// between client.b and client.a.
			client.b(e, readerCrash ? com.a.a.e.ERROR : com.a.a.e.WARNING, metaData);
		} else {
			client.a(e, readerCrash ? com.a.a.e.ERROR : com.a.a.e.WARNING, metaData);
		}
	}

	public static void leaveBreadcrumb(String message) {
		client.b(message);
	}

	public static void reportWithExtras(Map extras, Exception e) {
	    f metaData = new f();
	    for (Map.Entry entry : (Set<Map.Entry>)extras.entrySet()) {
	        // Each key goes through toString, so a null key throws NullPointerException; values
	        // are passed as they are.
	        metaData.a("Extras", entry.getKey().toString(), entry.getValue());
	    }
	    client.a(e, com.a.a.e.WARNING, metaData);
	}
	
	public static void reportAppInfo(Context context) {
        String value = User.getInstance().getUserEmail();
        String key = value;

        // Two ShopConfig classes meet here: the pro check is this package's static one, and the
        // debuggable flag comes from the core package's instance.
        if (ShopConfig.isProBuild() && !com.beldaza.reader.core.ShopConfig.getInstance(context).isDebuggable()) {
            // hash user information
            key = IoUtil.sha1Hex(value);
        }
        
		client.a(null, key, null);
	}
}
