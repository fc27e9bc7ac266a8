package com.bea.wlai.common;

/**
 * Stand-in for the integration server's log: debug lines go to standard error when the system
 * property com.bea.wlai.debug is true.
 */
public class LogManager
{
	public static boolean isDebugEnabled()
	{
		return Boolean.getBoolean("com.bea.wlai.debug");
	}
	
	public static void debug(String message)
	{
		System.err.println(message);
	}
}
