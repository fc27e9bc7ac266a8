package com.bea.wlw.runtime.core.dispatcher;

import java.lang.reflect.Method;

/**
 * Stand-in for the control runtime's record of one control in its container: the control's class
 * and the container object whose methods handle the control's callbacks.
 */
public class DispControl
{
	private final DispClass _controlClass;
	private final Object _container;
	
	public DispControl(DispClass controlClass, Object container)
	{
		_controlClass = controlClass;
		_container = container;
	}
	
	public DispClass getControlDispClass()
	{
		return _controlClass;
	}
	
	public Object getContainer()
	{
		return _container;
	}
	
	/**
	 * The container's handler of that name, or null.
	 */
	public DispMethod getEventMethod(String name)
	{
		for (Method method : _container.getClass().getMethods())
		{
			if (method.getName().equals(name))
				return new DispMethod(new DispClass(_container.getClass(), null), method);
		}
		
		return null;
	}
}
