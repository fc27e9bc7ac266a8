package com.bea.wlai.common;

import java.util.Iterator;

/**
 * Stand-in for the integration server's descriptor of an application view.
 */
public interface IApplicationViewDescriptor
{
	public String getDescription();
	
	public Iterator<IServiceDescriptor> listServices();
}
