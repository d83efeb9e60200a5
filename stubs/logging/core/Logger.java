package logging.core;

import android.util.Log;

/** Stand-in for the app's logging library: hands each line on to android.util.Log. */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {}

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
