/*
 * IOException base for the app's errors whose text shows any cause after the message.
 */
package com.altatro.ting.util;

import java.io.IOException;

public class TingException
        extends IOException
{
    public TingException()
    {
        super();
    }

    public TingException(String message)
    {
        super(message);
    }

    public TingException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }

    @Override
    public String toString()
    {
        // Gives 'message: cause' when a cause is set, e.g. 'Bad reply: java.io.EOFException',
        // otherwise only the message.
        return getCause() != null ? getLocalizedMessage() + ": " + getCause() : getLocalizedMessage();
    }
}
