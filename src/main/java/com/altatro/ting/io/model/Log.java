/*
 * LogsQuery.PROJECTION lists the columns to request, so a cursor's column 1 holds logBody.
 */
package com.altatro.ting.io.model;

import com.altatro.ting.provider.LogContract;

/**
 * One row of the loginfo table.
 */
public class Log {
    public String logBody;

    public interface LogsQuery {
        String[] PROJECTION = {LogContract._ID, LogContract.logBody};
    }
}
