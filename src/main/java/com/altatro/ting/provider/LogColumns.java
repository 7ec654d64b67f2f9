/*
 * Column name for the body text of a row in the loginfo table.
 */
package com.altatro.ting.provider;

interface LogColumns {
    String logBody = "log_body";
}
