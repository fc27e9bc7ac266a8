package com.bea.wlw.runtime.core.context;

import com.bea.wlw.runtime.core.dispatcher.DispControl;
import com.bea.wlw.runtime.core.dispatcher.DispMethod;

import java.lang.reflect.Method;

/**
 * Stand-in for the control runtime's context of the thread that dispatches a control: the control
 * and the method being dispatched now, which the runtime sets.
 */
public class WlwThreadContext
{
	private static final ThreadLocal<WlwThreadContext> _current = new ThreadLocal<>();
	
	private final DispControl _dispControl;
	private DispMethod _dispMethod;
	
	/**
	 * The new context becomes this thread's.
	 */
	public WlwThreadContext(DispControl dispControl)
	{
		_dispControl = dispControl;
		_current.set(this);
	}
	
	public static WlwThreadContext getContext()
	{
		return _current.get();
	}
	
	public DispControl getDispControl()
	{
		return _dispControl;
	}
	
	public DispMethod getDispMethod()
	{
		return _dispMethod;
	}
	
	public void setDispMethod(DispMethod dispMethod)
	{
		_dispMethod = dispMethod;
	}
	
	/**
	 * Calls the container's handler of the method's name with these arguments.
	 */
	public void sendEvent(Method method, Object[] args) throws Exception
	{
		Method handler = _dispControl.getEventMethod(method.getName()).getMethod();
		handler.setAccessible(true);
		handler.invoke(_dispControl.getContainer(), args);
	}
}
