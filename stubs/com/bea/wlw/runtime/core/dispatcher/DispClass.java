package com.bea.wlw.runtime.core.dispatcher;

import com.bea.wlw.runtime.core.metadata.AnnotationMap;

import java.util.Arrays;

/**
 * Stand-in for the control runtime's view of a control or callback interface: its methods, its
 * nested Callback interface and the tags read from its source.
 */
public class DispClass
{
	private final Class<?> _class;
	private final AnnotationMap _annotationMap;
	
	public DispClass(Class<?> cls, AnnotationMap annotationMap)
	{
		_class = cls;
		_annotationMap = annotationMap;
	}
	
	public AnnotationMap getAnnotationMap()
	{
		return _annotationMap;
	}
	
	public boolean isCallback()
	{
		return _class.getSimpleName().equals("Callback");
	}
	
	public DispClass getCallbackDispClass()
	{
		for (Class<?> member : _class.getClasses())
		{
			if (member.getSimpleName().equals("Callback"))
				return new DispClass(member, null);
		}
		
		return null;
	}
	
	public DispMethod[] getDispMethods()
	{
		return Arrays.stream(_class.getMethods()).map(method -> new DispMethod(this, method)).toArray(DispMethod[]::new);
	}
}
