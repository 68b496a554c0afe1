package net.nend.network;

import android.util.Log;

/** Stand-in for the nend SDK's logger: writes to android.util.Log. */
final class SdkLog {
    private static final String TAG = "nend";

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void debug(ErrorCode code) {
        Log.d(TAG, code.name());
    }

    static void debug(ErrorCode code, String message) {
        Log.d(TAG, code.name() + ": " + message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void info(String tag, String message) {
        Log.i(tag, message);
    }

    static void info(ErrorCode code, Exception e) {
        Log.i(TAG, code.name(), e);
    }

    static void warn(ErrorCode code, Exception e) {
        Log.w(TAG, code.name(), e);
    }
}
