/*
 * A Handler bound to a PDFPageFlipper that receives messages on the Looper of the thread that
 * created it and branches on the message code.
 */
package com.radaee.view;

import android.os.Handler;
import android.os.Message;

class PDFPageFlipperHandler extends Handler
{
    final PDFPageFlipper pageFlipper;

    PDFPageFlipperHandler(PDFPageFlipper pdfPageFlipper)
    {
        pageFlipper = pdfPageFlipper;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1:
                if(msg.arg1 == 1)
                {
                }
                break;
            default:
                break;
        }
        // Every message, whatever its code, is also passed on to the base Handler.
        super.handleMessage(msg);
    }
}
