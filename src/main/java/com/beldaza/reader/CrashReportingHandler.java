/*
 * Logs each uncaught exception through IoUtil.logException with the application as context. It
 * then hands the same thread and exception to the handler that was the default before
 * BQReaderApplication.onCreate installed this one.
 */
package com.beldaza.reader;

import java.lang.Thread.UncaughtExceptionHandler;

import com.beldaza.reader.core.util.IoUtil;

/**
 * Reports uncaught exceptions and calls to the default exception handler.
 *
 */
class CrashReportingHandler implements UncaughtExceptionHandler {

    final BQReaderApplication application;

    final UncaughtExceptionHandler defaultHandler;

    CrashReportingHandler(BQReaderApplication application, UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {

        IoUtil.logException(ex, application);

        // call original handler
        if (defaultHandler != null) {
            // Runs only after logging, so the log is written before the previous handler, which
            // may end the process, takes over; when defaultHandler is null the exception stops
            // here.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
