package com.bea.wlw.runtime.core.dispatcher;

import java.util.LinkedList;

/**
 * Stand-in for the control runtime's handle through which async answers come back to a control:
 * it keeps them until the runtime delivers them.
 */
public class ServiceHandleImpl
{
	private final LinkedList<Object> _answers = new LinkedList<>();
	
	public synchronized void receive(Object answer)
	{
		_answers.add(answer);
	}
	
	/**
	 * The oldest answer not yet delivered, or null.
	 */
	public synchronized Object poll()
	{
		return _answers.poll();
	}
}
