/*
 * Stand-in for the crash reporter's client. It sends nothing: it keeps the release stage, the
 * user, the breadcrumbs and the reports it is given, in memory and in the log.
 */
package com.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class d {

    /** One report: the exception, its severity, its metadata and whether it was shown. */
    public static class Report {
        public final Throwable exception;
        public final e severity;
        public final f metadata;
        public final boolean shown;

        Report(Throwable exception, e severity, f metadata, boolean shown) {
            this.exception = exception;
            this.severity = severity;
            this.metadata = metadata;
            this.shown = shown;
        }
    }

    private final List<Report> reports = new ArrayList<>();
    private final List<String> breadcrumbs = new ArrayList<>();
    private String releaseStage;
    private String user;

    /** Sets the release stage. */
    public void a(String releaseStage) {
        this.releaseStage = releaseStage;
    }

    /** Sets the user (id, e-mail, name). */
    public void a(String id, String email, String name) {
        this.user = email;
    }

    /** Reports an exception without showing it. */
    public synchronized void a(Throwable exception, e severity, f metadata) {
        add(new Report(exception, severity, metadata, false));
    }

    /** Reports an exception that was shown to the user. */
    public synchronized void b(Throwable exception, e severity, f metadata) {
        add(new Report(exception, severity, metadata, true));
    }

    /** Leaves a breadcrumb. */
    public synchronized void b(String message) {
        breadcrumbs.add(message);
    }

    private void add(Report report) {
        reports.add(report);
        Log.w("CrashReporter", report.severity + " [" + releaseStage + "] " + report.metadata, report.exception);
    }
}
