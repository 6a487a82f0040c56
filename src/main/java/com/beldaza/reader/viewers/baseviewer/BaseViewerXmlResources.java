/*
 * Holds int identifiers for preference screens and tracker configurations. The four tracker ids
 * are constants, while the five pref_ ids are assigned in the static initializer and read at run
 * time.
 */
package com.beldaza.reader.viewers.baseviewer;

/* ************************************************************ */
/* *********  BaseViewerXmlResources Class  ************** */
/* ************************************************************ */
public final class BaseViewerXmlResources {

  public static final int pref_blank;
  public static final int pref_headers_viewer;
  public static final int pref_viewer_reading_info;
  public static final int pref_viewer_screen;
  public static final int pref_viewer_text;
  public static final int app_tracker_dev = 2131034112;
  public static final int app_tracker_fake = 2131034113;
  public static final int app_tracker_pro = 2131034114;
  public static final int global_tracker = 2131034115;

  static {
    // The pref_ values are not consecutive. 2131034116, 2131034118 and 2131034120 fall between
    // them and belong to no field in this class.
    pref_blank = 2131034117;
    pref_headers_viewer = 2131034119;
    pref_viewer_reading_info = 2131034121;
    pref_viewer_screen = 2131034122;
    pref_viewer_text = 2131034123;
  }
}
