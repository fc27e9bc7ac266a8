package com.bea.wlai.control;

/**
 * The base interface of every control that ApplicationViewControlGenerator writes. The generated
 * control adds one method per service of its application view, and its Callback one
 * on<Service>Response method per async service.
 */
public interface ApplicationViewControl
{
	public void beginLocalTransaction() throws Exception;
	
	public void commitLocalTransaction() throws Exception;
	
	public void rollbackLocalTransaction() throws Exception;
	
	public boolean isAsyncRequestActive();
	
	public String getActiveAsyncRequestID();
	
	public static interface Callback
	{
		/**
		 * Receives the error message of an async service call that failed.
		 */
		public void onAsyncServiceError(String errorMessage);
	}
}
