package com.bea.control;

import com.bea.wlw.runtime.core.context.WlwThreadContext;
import com.bea.wlw.runtime.core.metadata.Annotation;
import com.bea.wlw.runtime.core.metadata.AnnotationMap;

import java.util.Map;

/**
 * Stand-in for the control runtime's context of one control: the tags of the control and of its
 * methods, as the runtime reads them from the control's source, and the handle through which its
 * async answers come back.
 */
public class ControlContext
{
	private final AnnotationMap _controlTags;
	private final Map<String, AnnotationMap> _methodTags;
	private final Object _service;
	
	public ControlContext(AnnotationMap controlTags, Map<String, AnnotationMap> methodTags, Object service)
	{
		_controlTags = controlTags;
		_methodTags = methodTags;
		_service = service;
	}
	
	public String getControlAttribute(String tag, String attr)
	{
		return getAttribute(_controlTags, tag, attr);
	}
	
	/**
	 * Reads a tag of the method that the runtime dispatches now on this thread.
	 */
	public String getMethodAttribute(String tag, String attr)
	{
		return getAttribute(_methodTags.get(WlwThreadContext.getContext().getDispMethod().getName()), tag, attr);
	}
	
	public Object getService()
	{
		return _service;
	}
	
	private static String getAttribute(AnnotationMap tags, String tag, String attr)
	{
		Annotation annotation = (tags == null ? null : tags.getAnnotation(tag));
		
		return (annotation == null ? null : annotation.getAttribute(attr));
	}
}
