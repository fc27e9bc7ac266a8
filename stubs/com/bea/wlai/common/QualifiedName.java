package com.bea.wlai.common;

/**
 * Stand-in for the integration server's qualified name of an application view: just the name.
 */
public class QualifiedName
{
	private final String _name;
	
	public QualifiedName(String name)
	{
		_name = name;
	}
	
	public String toString()
	{
		return _name;
	}
}
