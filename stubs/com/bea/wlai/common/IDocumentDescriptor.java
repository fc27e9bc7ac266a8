package com.bea.wlai.common;

/**
 * Stand-in for the integration server's descriptor of a service's request or response document.
 */
public interface IDocumentDescriptor
{
	/**
	 * True when the service has no such document.
	 */
	public boolean isNull();
	
	public String getSchemaNameString();
	
	public String getRootElementName();
}
