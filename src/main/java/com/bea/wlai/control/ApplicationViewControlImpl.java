package com.bea.wlai.control;

import com.bea.control.ControlContext;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * The containing control of every application view control. The control runtime creates it with
 * its ControlContext, calls onCreate, hands it every call of a generated control's own methods
 * through invoke, and delivers async answers to onAsyncServiceResponse. All of it goes on to one
 * ApplicationViewControlHelper.
 */
public class ApplicationViewControlImpl implements ApplicationViewControl, Serializable
{
	static final long serialVersionUID = 1L;
	
	private transient ControlContext _context;
	private ApplicationViewControlHelper _helper = new ApplicationViewControlHelper();
	
	public ApplicationViewControlImpl(ControlContext context)
	{
		_context = context;
	}
	
	public void onCreate()
	{
		_helper.onCreate(_context);
	}
	
	public Object invoke(Method method, Object[] args) throws Exception
	{
		return _helper.invoke(_context, method, args);
	}
	
	public void beginLocalTransaction() throws Exception
	{
		_helper.beginLocalTransaction(_context);
	}
	
	public void commitLocalTransaction() throws Exception
	{
		_helper.commitLocalTransaction(_context);
	}
	
	public void rollbackLocalTransaction() throws Exception
	{
		_helper.rollbackLocalTransaction(_context);
	}
	
	public boolean isAsyncRequestActive()
	{
		return _helper.isAsyncRequestActive();
	}
	
	public String getActiveAsyncRequestID()
	{
		return _helper.getActiveAsyncRequestID();
	}
	
	public void onAsyncServiceResponse(Object response) throws Exception
	{
		_helper.onAsyncServiceResponse(response);
	}
}
