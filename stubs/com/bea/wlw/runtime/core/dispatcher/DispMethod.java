package com.bea.wlw.runtime.core.dispatcher;

import java.lang.reflect.Method;

/**
 * Stand-in for the control runtime's view of a method that it dispatches.
 */
public class DispMethod
{
	private final DispClass _dispClass;
	private final Method _method;
	
	public DispMethod(DispClass dispClass, Method method)
	{
		_dispClass = dispClass;
		_method = method;
	}
	
	public DispClass getDispClass()
	{
		return _dispClass;
	}
	
	public String getName()
	{
		return _method.getName();
	}
	
	public Method getMethod()
	{
		return _method;
	}
}
