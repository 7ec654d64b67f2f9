package com.altatro.dict.task;

import android.content.Context;

import com.b.a.am;

/**
 * Subclasses implement process and run; state 3 is the only value isPending checks.
 */
public abstract class TaskHandler {

    public int state = 0;
    protected Context context;

    // Still waiting while in state 3 and the response carries no result yet.
    public final boolean isPending( am response ) {
        return state == 3 && !hasResult( response );
    }

    public abstract void process( am response );

    public abstract void run();

    /**
     * A response has a result exactly when its k() value is non-null.
     */
    public static boolean hasResult( am response ) {
        return response.k() != null;
    }
}
