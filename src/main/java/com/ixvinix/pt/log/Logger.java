package com.ixvinix.pt.log;

import android.util.Log;

// The ixvinix SDK's log: its debug and info lines go to the Android log under the caller's tag.
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
