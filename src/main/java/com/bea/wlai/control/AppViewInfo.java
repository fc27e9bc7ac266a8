package com.bea.wlai.control;

import com.bea.wlai.common.IApplicationViewDescriptor;

import java.util.Set;

/**
 * What ApplicationViewControlGenerator is told of an application view: its descriptor, its
 * qualified name, and the names of the services that the control calls asynchronously.
 */
public class AppViewInfo
{
	public IApplicationViewDescriptor avd;
	
	public String qualifiedName;
	
	public Set<String> asyncServiceNames;
}
