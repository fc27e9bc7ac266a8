package com.bea.wlai.client;

/**
 * Stand-in for the integration server's exception of an application view that fails.
 */
public class ApplicationViewException extends Exception
{
	public ApplicationViewException(String message)
	{
		super(message);
	}
	
	public ApplicationViewException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
