package com.bea.wlw.runtime.core.metadata;

import java.util.Map;

/**
 * Stand-in for the control runtime's record of one javadoc tag of a control: its attributes.
 */
public class Annotation
{
	private final Map<String, String> _attributes;
	
	public Annotation(Map<String, String> attributes)
	{
		_attributes = attributes;
	}
	
	public String getAttribute(String name)
	{
		return _attributes.get(name);
	}
}
