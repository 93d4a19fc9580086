/*
 * Wraps a client built from a Context and forwards actions to it, and keeps a map of named boolean
 * flags that can be collected and cleared in one step. executeWithFallback first tries the
 * two-argument call. Only when that call throws one of the caught exceptions does it fall back to
 * the one-argument call. The flag map is created on first use, and every access to it is guarded
 * by one class-wide lock, so threads that put and drain flags share a consistent map.
 */
package app.alert;

import android.content.Context;

import e.a.a.a.a_2;
import e.a.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

public class ActionDispatcher {
    public a_2 client;
    public Map<String, Boolean> booleanStates;


    public ActionDispatcher(Context context) {
        client = new a_2(context);
    }

    /**
     * Returns true when client is null, because nothing was attempted. It returns false only when
     * one of the three listed exceptions escapes the call, and that false is what triggers the
     * fallback in executeWithFallback.
     */
    public final boolean tryExecute(b_2 action, e.a.a.a.c.d_2 reason) {
        try {
            if (client != null) {
                client.a(action, reason);
            }

            return true;

        } catch (SecurityException | IllegalStateException | IllegalArgumentException ex) {

            ex.printStackTrace();
            return false;
        }
    }

    public void executeWithFallback(b_2 action) {
        if (!tryExecute(action, e.a.a.a.c.d_2.e)) {
            executeSafely(action);
        }
    }

    public boolean isConnected() {
        return client != null && client.c();
    }

    /**
     * Catches one fewer exception type than tryExecute, so an IllegalArgumentException from this
     * call reaches the caller.
     */
    public final void executeSafely(b_2 action) {
        try {
            if (client != null) {
                client.b(action);
            }
        } catch (SecurityException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public void putState(String key, boolean state) {
        // The lock is on the class rather than the instance, so every dispatcher shares it, and
        // the lazy creation of the map cannot race with drainStates.
        synchronized (ActionDispatcher.class) {
            if (booleanStates == null) {
                booleanStates = new HashMap<>();
            }
            booleanStates.put(key, state);
        }
    }

    /**
     * Copies and clears under the same lock, so a flag put concurrently lands either in this
     * result or in the next one and is never dropped. Returns an empty map when nothing has been
     * put since the last drain.
     */
    public Map<String, Boolean> drainStates() {
        Map<String, Boolean> clones = new HashMap<>();
        synchronized (ActionDispatcher.class) {
            if (booleanStates != null) {
                clones.putAll(booleanStates);
                booleanStates.clear();
            }
        }

        return clones;
    }
}
