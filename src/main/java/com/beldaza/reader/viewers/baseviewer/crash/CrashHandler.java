/*
 * Replaces the process-wide default uncaught exception handler while a book is open and reports
 * each crash with the book attached. install wraps whatever handler was the default at that
 * moment. uninstall restores it only if a CrashHandler is still installed. A crash on the main
 * thread relaunches the app's launch activity with the failing ISBN and then kills the process. On
 * any other thread, the handler finishes the activity and restores the saved handler.
 */
package com.beldaza.reader.viewers.baseviewer.crash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.CrashReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    Book book;
    Context context;

    Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Book book, Context context)
    {
        this.book = book;
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // fatal means the exception was thrown on the main thread, found by comparing the current
        // thread with the context's main looper thread.
        boolean fatal = this.context.getMainLooper().getThread().equals(Thread.currentThread());
        String errorMessage = "Caught exception while reading book: " + book.getIsbn();
        // The report is sent first, before a relaunch or process kill can cut it short.
        CrashReporter.reportBookError(book, new Exception(errorMessage, ex), true, true);


        if (fatal)
        {

            String packageName = this.context.getApplicationContext().getPackageName();
            Intent i = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
            // The relaunched activity receives the ISBN under error_isbn, the same extra name that
            // is set on the result intent below.
            i.putExtra("error_isbn", book.getIsbn());
            try
            {
                this.context.startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                String packageClass = i.getComponent().toString();
                Log.e("ViewerUncaughtException", "Activity " + packageClass + " could not be found");
            }
        }

        // When the context is an activity, it returns RESULT_CANCELED with the ISBN and finishes,
        // on both the fatal and the non-fatal path.
        if (this.context instanceof Activity)
        {
            Activity activity = (Activity) this.context;
            Intent i = new Intent();
            i.putExtra("error_isbn", book.getIsbn());
            activity.setResult(Activity.RESULT_CANCELED, i);
            activity.finish();
        }

        if (fatal)
        {
            // Kill main process
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
        else
        {
            // Restore the previous handler
            uninstall();
        }
    }

    static public void install(Book book, Context context)
    {
        // Set up the CrashHandler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(book, context));
    }

    static public void uninstall()
    {
        Thread.UncaughtExceptionHandler aux = Thread.getDefaultUncaughtExceptionHandler();
        if (aux instanceof CrashHandler)
            Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) aux).defaultHandler);
    }
}
