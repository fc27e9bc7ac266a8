package com.bea.wlw.runtime.core.metadata;

import java.util.Map;

/**
 * Stand-in for the control runtime's javadoc tags of a control class or method, by tag name.
 */
public class AnnotationMap
{
	private final Map<String, Annotation> _annotations;
	
	public AnnotationMap(Map<String, Annotation> annotations)
	{
		_annotations = annotations;
	}
	
	public Annotation getAnnotation(String tag)
	{
		return _annotations.get(tag);
	}
}
