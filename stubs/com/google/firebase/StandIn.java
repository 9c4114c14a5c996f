/*
 * Stand-in support with no Firebase counterpart: the running Application (Firebase finds it by
 * itself at start-up) and the stand-ins' state, kept per Application so that a new Application
 * (each Robolectric test has its own) starts with an empty store, no code sent and no topics.
 */
package com.google.firebase;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class StandIn {
    private static Application app;
    private static final Map<Class<?>, Object> states = new HashMap<>();

    private StandIn() {
    }

    public static synchronized Context context() {
        Application current;
        try {
            current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
        if (current != app) {
            app = current;
            states.clear();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T state(Class<T> type, Supplier<T> create) {
        context();
        Object state = states.get(type);
        if (state == null) {
            state = create.get();
            states.put(type, state);
        }
        return (T) state;
    }
}
