/*
 * A lazily created single instance that fetches a GCM registration token and subscribes or
 * unsubscribes that token on "/topics/" topics through a GcmPubSub supplied by the caller.
 */
package com.beldaza.reader.gcm;

import android.content.Context;

import com.beldaza.reader.Strings;
import com.beldaza.reader.core.util.ShopConfig;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMTopicManager {

    private static GCMTopicManager instance;

    private GCMTopicManager() {

    }

    public static GCMTopicManager getInstance() {
        if (instance == null) {
            instance = new GCMTopicManager();
        }
        return instance;
    }

    public String getToken(Context context) throws IOException{
        InstanceID instanceID = InstanceID.getInstance(context);
        // If ShopConfig throws, the dev sender id is used.
        boolean isProBuild = false;
        try {
            isProBuild = ShopConfig.isProBuild();
        }catch (Exception e) {}

        // The token is requested for the "GCM" scope, using the pro sender id on pro builds and
        // the dev sender id otherwise.
        return instanceID.getToken(context.getString(
                isProBuild ? Strings.gcm_sender_id_pro : Strings.gcm_sender_id_dev),
                "GCM", null);
    }

    public void subscribeToTopic(Context context, String topic, String token, GcmPubSub instance)
            throws IOException{
        // For example, "no_user" is sent as "/topics/no_user", the same prefix that the message
        // listener strips.
        instance.subscribe(token, "/topics/" + topic, null);
    }

    public void unsubscribeFromTopic(Context context, String oldTopic, String token, GcmPubSub instance)
            throws IOException{
        // The old topic gets the same prefix, so it matches the name that was used when
        // subscribing.
        instance.unsubscribe(token, "/topics/" + oldTopic);
    }
}
