package com.altatro.dict.task;

import android.content.Context;

import com.squareup.okhttp.Response;

/**
 * Subclasses implement process and run; state 3 is the only value isPending checks.
 */
public abstract class TaskHandler {

    public int state = 0;
    protected Context context;

    // Still waiting while in state 3 and the response carries no result yet.
    public final boolean isPending( Response response ) {
        return state == 3 && !hasResult( response );
    }

    public abstract void process( Response response );

    public abstract void run();

    /**
     * A response has a result exactly when its networkResponse() is non-null.
     */
    public static boolean hasResult( Response response ) {
        return response.networkResponse() != null;
    }
}
