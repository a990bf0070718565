package com.brivonix.vega.android;

/**
 * Checked exception of the app, built from a message or wrapping a cause.
 */
public class VegaException extends Exception
{
    public VegaException(Throwable e)
    {
        super(e);
    }

    public VegaException(String message)
    {
        super(message);
    }
}
