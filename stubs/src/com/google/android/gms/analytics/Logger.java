// Plain stand-in for the Google Analytics logger: only keeps the log level the app sets.
package com.google.android.gms.analytics;

public class Logger {
    private volatile int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
