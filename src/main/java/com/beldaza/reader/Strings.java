/*
 * Re-exposes string identifiers from R.string under identical names: analytics event labels, the
 * app name, two library error messages and two sender IDs.
 */
package com.beldaza.reader;

/**
 * String resource identifiers.
 */
public final class Strings {

    /**
     * Event labels and their actions share a prefix, e.g. analytics_event_gcm_message with its
     * _dismiss, _receive and _show entries.
     */
    public static final int analytics_event_gcm_message = R.string.analytics_event_gcm_message;
    public static final int analytics_event_gcm_message_dismiss = R.string.analytics_event_gcm_message_dismiss;
    public static final int analytics_event_gcm_message_receive = R.string.analytics_event_gcm_message_receive;
    public static final int analytics_event_gcm_message_show = R.string.analytics_event_gcm_message_show;
    public static final int analytics_event_gcm_subscription = R.string.analytics_event_gcm_subscription;
    public static final int analytics_event_gcm_subscription_subscribe = R.string.analytics_event_gcm_subscription_subscribe;
    public static final int analytics_event_gcm_subscription_unsubscribe = R.string.analytics_event_gcm_subscription_unsubscribe;
    public static final int analytics_event_library = R.string.analytics_event_library;
    public static final int analytics_event_library_open_book = R.string.analytics_event_library_open_book;
    public static final int app_name = R.string.app_name;
    public static final int fragment_library_format_not_supported = R.string.fragment_library_format_not_supported;
    public static final int fragment_library_pdf_not_supported = R.string.fragment_library_pdf_not_supported;
    /**
     * Both sender IDs are exposed side by side; nothing here picks one.
     */
    public static final int gcm_sender_id_dev = R.string.gcm_sender_id_dev;
    public static final int gcm_sender_id_pro = R.string.gcm_sender_id_pro;

}
