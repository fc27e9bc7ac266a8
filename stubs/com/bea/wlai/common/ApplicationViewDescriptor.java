package com.bea.wlai.common;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in: a plain application view descriptor, as a view's designer deploys it.
 */
public class ApplicationViewDescriptor implements IApplicationViewDescriptor
{
	private final String _description;
	private final IServiceDescriptor[] _services;
	
	public ApplicationViewDescriptor(String description, IServiceDescriptor... services)
	{
		_description = description;
		_services = services;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public Iterator<IServiceDescriptor> listServices()
	{
		return Arrays.asList(_services).iterator();
	}
}
