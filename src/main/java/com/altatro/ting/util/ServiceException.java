/*
 * Another TingException subtype, so also an IOException, with the same three constructors.
 */
package com.altatro.ting.util;

public final class ServiceException
        extends TingException
{
    public ServiceException()
    {
        super();
    }

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
