/*
 * Builds the shop, store, landing and services URLs from the shop string resource, a build-type
 * suffix and a fixed domain suffix. Each URL goes through origin, so SERVER_PROPERTY can swap the
 * server. The shop, landing and services URLs are cached in static fields after the first call,
 * while the store URL is rebuilt on every call. The build type is read by reflection from a
 * BuildConfig class.
 */
package com.beldaza.reader.core.util;

import android.content.Context;

import com.beldaza.reader.core.BoolResources;
import com.beldaza.reader.core.StringResources;

public class ShopConfig {

	private static String shopUrl = null;
	private static String proFlavor = "pro";
	private static String servicesUrl = null;
	private static String protocol = "https://"; 
	private static String domainSuffix = ".bookstore.example";

	private static String landingUrl = null;

	/**
	 * JVM system property that points every host below at one server, given as protocol, host
	 * and port ("http://127.0.0.1:8080"); the paths stay. Unset, the hosts above are used.
	 */
	public static final String SERVER_PROPERTY = "bqreader.server";

	/** protocol + hostAndPath, or the server of SERVER_PROPERTY + the path of hostAndPath. */
	private static String origin(String hostAndPath) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			return ShopConfig.protocol + hostAndPath;
		}
		int slash = hostAndPath.indexOf('/');
		return server + (slash < 0 ? "" : hostAndPath.substring(slash));
	}

	public static boolean isProBuild() {
	    return getBuildType().equals(ShopConfig.proFlavor);
	}

	public static String getShopUrl(Context context) {
	    // The value is cached after the first call, so later changes to the property or resources
	    // have no effect.
	    if (ShopConfig.shopUrl == null) {
	        String urlSuffix = context.getResources().getBoolean(BoolResources.isIBiblio) ? "-ibiblio" : "-device";

	        ShopConfig.shopUrl = origin(context.getString(StringResources.shop)
	                + urlSuffix
	                + ShopConfig.getBuildSuffix()
	                + ShopConfig.domainSuffix);
	    }
	
	    return ShopConfig.shopUrl;
	}
	
    public static String getStoreUrl(Context context) {
        // Pro builds take host and path straight from the shop_url resource.
        if (ShopConfig.isProBuild()) {
            return origin(context.getString(StringResources.shop_url));
        }
        
        return origin(context.getString(StringResources.shop)
                + "-store"
                + ShopConfig.getBuildSuffix()
                + ShopConfig.domainSuffix
                + "/");
    }

    public static String getLandingUrl(Context context) {
        if (ShopConfig.landingUrl == null) {
            String urlSuffix = context.getResources().getBoolean(BoolResources.isIBiblio) ? "-ibiblio" : "-store";

            ShopConfig.landingUrl = origin(context.getString(StringResources.shop)
                    + urlSuffix
                    + ShopConfig.getBuildSuffix()
                    + ShopConfig.domainSuffix
                    + "/landing");
        }

        return landingUrl;
    }

	public static String getServicesUrl() {
		if (ShopConfig.servicesUrl == null) {
			ShopConfig.servicesUrl = origin("services"
					+ ShopConfig.getBuildSuffix() + ShopConfig.domainSuffix);
		}

		return ShopConfig.servicesUrl;
	}

	public static String getBuildSuffix() {
		// Example: build type debug gives -debug, and pro gives an empty suffix.
		return ShopConfig.getBuildType().equals(ShopConfig.proFlavor) ? "" : "-" + ShopConfig.getBuildType();
	}

	public static Object getBuildType() {
	    Object buildType = null;
	    
	    try {
	        // Any of the three lookup failures prints its stack trace and leaves the result null.
	        buildType = Class.forName("com.bqreader.reader.builder.BuildConfig").getField("BUILD_TYPE").get(null);
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
            e.printStackTrace();
	    }
	    
	    return buildType;
	}
}
