/*
 * Opens a PDF from an already opened stream on a background thread and reports the outcome to a
 * listener on the main thread. open builds the Document and returns the library's status code.
 * notifyResult then turns 0 into onOpened and every other code into onError with a message.
 */
package com.beldaza.reader.viewers.pdfviewer.loader;

import android.os.AsyncTask;

import com.radaee.pdf.Document;
import com.radaee.pdf.Document.PDFStream;

public class PdfOpenTask extends AsyncTask<PDFStream, Void, Integer> {

    private PdfOpenListener listener;
    /**
     * Created in the background and handed to the listener only on status 0.
     */
    private Document document;

    public PdfOpenTask(PdfOpenListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(PDFStream[] params) {
        return open(params);
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so a cancelled open never reaches the
     * listener.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        notifyResult(integer);
    }

    protected Integer open(PDFStream[] params) {
        PDFStream stream = params[0];
        document = new Document();
        // No password is given, so a password-protected file ends in the "Need input password"
        // error.
        return document.OpenStream(stream, null);
    }

    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            switch (result) {
                case 0:
                    listener.onOpened(document);
                    break;
                case -1:
                    listener.onError("Need input password");
                    break;
                case -2:
                    listener.onError("Unknown encryption");
                    break;
                case -3:
                    listener.onError("Damaged/invalid format");
                    break;
                case -10:
                    listener.onError("Access denied/invalid file path");
                    break;
                default:
                    //Unknown
                    listener.onError("ERROR");
                    break;
            }
        }
    }
}
