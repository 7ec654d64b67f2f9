package com.altatro.dict.task;

import android.content.Context;

import com.squareup.okhttp.Response;

/**
 * Subclasses implement process and run; state 3 is the only value isPending checks.
 */
public abstract class TaskHandler {

    public int state = 0;
    protected Context context;

    // Still waiting while in state 3 and the response did not come from the network.
    public final boolean isPending( Response response ) {
        return state == 3 && !fromNetwork( response );
    }

    public abstract void process( Response response );

    public abstract void run();

    /**
     * True when the response came from the network (its networkResponse() is non-null), not from
     * the cache alone.
     */
    public static boolean fromNetwork( Response response ) {
        return response.networkResponse() != null;
    }
}
