package com.bea.wlai.common;

/**
 * Stand-in for the integration server's descriptor of one service of an application view.
 */
public interface IServiceDescriptor
{
	public String getName();
	
	public String getDescription();
	
	public IDocumentDescriptor getRequestDocumentDescriptor();
	
	public IDocumentDescriptor getResponseDocumentDescriptor();
}
