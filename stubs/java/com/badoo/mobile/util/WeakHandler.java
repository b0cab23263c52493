// Stand-in for Badoo's WeakHandler: unlike the original it holds the callback strongly, so a reply is
// never lost; messages go through an android.os.Handler on the given looper.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WeakHandler {

    private final Handler handler;

    public WeakHandler(Looper looper, Handler.Callback callback) {
        this.handler = new Handler(looper, callback);
    }

    public final boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }
}
