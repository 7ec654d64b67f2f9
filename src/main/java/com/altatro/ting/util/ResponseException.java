/*
 * TingException subtype, hence an IOException, with optional message and cause.
 */
package com.altatro.ting.util;

public final class ResponseException
        extends TingException
{
    public ResponseException()
    {
        super();
    }

    public ResponseException(String message)
    {
        super(message);
    }

    public ResponseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
