package com.bea.wlai.client;

import com.bea.document.IDocument;

/**
 * Stand-in for the integration server's answer to an async service request: the answer document,
 * or an error message.
 */
public class AsyncServiceResponse
{
	private final String _requestID;
	private final String _serviceName;
	private final IDocument _responseDocument;
	private final String _errorMessage;
	
	public AsyncServiceResponse(String requestID, String serviceName, IDocument responseDocument, String errorMessage)
	{
		_requestID = requestID;
		_serviceName = serviceName;
		_responseDocument = responseDocument;
		_errorMessage = errorMessage;
	}
	
	public String getRequestID()
	{
		return _requestID;
	}
	
	public String getServiceName()
	{
		return _serviceName;
	}
	
	public boolean hasError()
	{
		return _errorMessage != null;
	}
	
	public String getErrorMessage()
	{
		return _errorMessage;
	}
	
	public IDocument getResponseDocument()
	{
		return _responseDocument;
	}
}
