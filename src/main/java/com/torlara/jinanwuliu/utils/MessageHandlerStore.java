package com.torlara.jinanwuliu.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message bus between screens. Each screen registers its handler under its class name; a message
 * for a class with no registered handler is dropped. Safe to call from any thread: the message is
 * handled on the handler's own thread.
 */
public class MessageHandlerStore {
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public static void addHandler(String className, Handler handler) {
        handlers.put(className, handler);
    }

    public static void removeHandler(String className) {
        handlers.remove(className);
    }

    public static void sendMessage(Class<?> cls, int what) {
        sendMessage(cls, what, null);
    }

    public static void sendMessage(Class<?> cls, int what, Object obj) {
        Handler handler = handlers.get(cls.getName());
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
