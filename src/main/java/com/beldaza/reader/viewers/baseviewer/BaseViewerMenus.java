/*
 * Holds two menu identifiers: epubr_menu_text_selection is a constant inlined into callers, while
 * activity_base_viewer_menu gets 2131689472 only when the static initializer runs.
 */
package com.beldaza.reader.viewers.baseviewer;

/* ************************************************************ */
/* *********  BaseViewerMenus Class  ************** */
/* ************************************************************ */
public final class BaseViewerMenus {

  public static final int activity_base_viewer_menu;
  public static final int epubr_menu_text_selection = 2131689473;

  static {
    activity_base_viewer_menu = 2131689472;
  }

}
