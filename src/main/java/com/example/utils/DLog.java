package com.example.utils;

import android.util.Log;

/**
 * Log utility, wrapper around the android Log class.
 *
 */
public final class DLog {
    /**
     * A public, mutable switch. When it is false, every method here logs nothing.
     */
    public static boolean isDebuggable = true;

    /**
     * Send a VERBOSE log message if the build is debuggable.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     */
    public static void v(String tag, String msg) {
        if (isDebuggable) {
            // Tags longer than 23 characters are cut to 22 characters, since Log.isLoggable
            // rejects longer tags on older Android versions.
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.VERBOSE))
                Log.v(tag, msg);

        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     */
    public static void d(String tag, String msg) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.DEBUG))
                Log.d(tag, msg);
        }
    }

    /**
     * Send an INFO log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     */
    public static void i(String tag, String msg) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.INFO))
                Log.i(tag, msg);
        }
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     */
    public static void w(String tag, String msg) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.WARN))
                Log.w(tag, msg);
        }
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     * @param e   An error to add to the log
     */
    public static void w(String tag, String msg, Exception e) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.WARN))
                Log.w(tag, msg + " : " + e.getMessage());
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     */
    public static void e(String tag, String msg) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);

            if (Log.isLoggable(tag, Log.ERROR))
                Log.e(tag, msg);
        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag The tag (object calling the log function)
     * @param msg The message to add to the log
     * @param e   An error to add to the log
     */
    public static void d(String tag, String msg, Exception e) {
        if (isDebuggable) {
            if (tag.length() > 23)
                tag = tag.substring(0, 22);
            if (Log.isLoggable(tag, Log.DEBUG))
                Log.d(tag, msg + " : " + e.getMessage());
        }
    }

    /**
     * Splits long messages into 3000-character pieces because logcat truncates long lines. For
     * example, 7000 characters are logged as 3000, 3000 and 1000.
     */
    public static void PrintLog(String msg) {
        if (isDebuggable) {
            int maxLogSize = 3000;
            if (msg.length() > maxLogSize) {
                // When the length is an exact multiple of 3000, the last pass logs an empty piece.
                for (int i = 0; i <= msg.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    end = end > msg.length() ? msg.length() : end;
                    DLog.e("STORIE", msg.substring(start, end));
                }
            } else {
                DLog.e("STORIE", msg);
            }
        }
    }

}
