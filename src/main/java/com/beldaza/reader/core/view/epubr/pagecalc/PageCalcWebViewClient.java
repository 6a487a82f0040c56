/*
 * Web view client for the page-calculation view; it adds nothing to EpubWebViewClient.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.view.epubr.EpubWebViewClient;

public class PageCalcWebViewClient extends EpubWebViewClient {

    public PageCalcWebViewClient(EpubWebViewToPageCalc epubWebViewToPageCalc) {
        super(epubWebViewToPageCalc);
    }

}
