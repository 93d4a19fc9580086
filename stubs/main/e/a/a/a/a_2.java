/*
 * Stand-in for e.a.a.a.a_2, the client that app.alert.ActionDispatcher runs its actions through;
 * the library is known only by these obfuscated names and can't be had. The actions it takes go to
 * the log; it is connected while it has the app's context.
 */
package e.a.a.a;

import android.content.Context;
import android.util.Log;

import e.a.a.a.c.d_2;

public class a_2 {
    private static final String TAG = "ActionClient";
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** Takes the action for the reason given. */
    public void a(b_2 action, d_2 reason) {
        Log.d(TAG, "action " + action + " " + reason);
    }

    /** Takes the action. */
    public void b(b_2 action) {
        Log.d(TAG, "action " + action);
    }

    /** Whether it is connected. */
    public boolean c() {
        return context != null;
    }
}
