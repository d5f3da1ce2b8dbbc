package com.paytm.pgsdk;

/**
 * STAND-IN for the logger of Paytm's payment SDK (com.paytm.pgsdk), which is not served: writes to
 * the Android log.
 */
public class Log {

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
