package com.bea.wlai.i18n;

/**
 * Stand-in for the integration server's catalogue of log messages: each msg4508NNLoggable gives a
 * message text naming its arguments, and msg450882 writes a log line.
 */
public class AILogger
{
	public static class Loggable
	{
		private final String _text;
		
		Loggable(String text)
		{
			_text = text;
		}
		
		public String getMessageText()
		{
			return _text;
		}
	}
	
	public static Loggable msg450872Loggable(String type)
	{
		return new Loggable("A request must be an XmlObject, not " + type);
	}
	
	public static Loggable msg450873Loggable(String view, String error, Throwable cause)
	{
		return new Loggable("Cannot open application view " + view + ": " + error);
	}
	
	public static Loggable msg450874Loggable(String view, String error, Throwable cause)
	{
		return new Loggable("Cannot create the naming context for application view " + view + ": " + error);
	}
	
	public static Loggable msg450877Loggable(String requestID)
	{
		return new Loggable("Async request " + requestID + " is still outstanding");
	}
	
	public static Loggable msg450878Loggable(String service, String view, String error, Throwable cause)
	{
		return new Loggable("The request to service " + service + " of application view " + view + " is no document: " + error);
	}
	
	public static Loggable msg450879Loggable(String service, String view, String error, Throwable cause)
	{
		return new Loggable("Service " + service + " of application view " + view + " failed: " + error);
	}
	
	public static Loggable msg450880Loggable(String type)
	{
		return new Loggable("An async answer must be an AsyncServiceResponse, not " + type);
	}
	
	public static Loggable msg450881Loggable(String activeRequestID, String requestID)
	{
		return new Loggable("The async answer to request " + requestID + " is not for the outstanding request " + activeRequestID);
	}
	
	public static void msg450882(String method, String callbackClass, String error)
	{
		System.err.println("No handler " + method + " of " + callbackClass + " takes the async error: " + error);
	}
	
	public static Loggable msg450883Loggable(String method, String parameterCount)
	{
		return new Loggable("Handler " + method + " must take one parameter, not " + parameterCount);
	}
	
	public static Loggable msg450884Loggable(String service, String view, String error, Throwable cause)
	{
		return new Loggable("The answer of service " + service + " of application view " + view + " cannot be handed to its handler: " + error);
	}
}
