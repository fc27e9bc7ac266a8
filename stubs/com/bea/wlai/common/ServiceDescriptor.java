package com.bea.wlai.common;

/**
 * Stand-in: a plain service descriptor.
 */
public class ServiceDescriptor implements IServiceDescriptor
{
	private final String _name;
	private final String _description;
	private final IDocumentDescriptor _request;
	private final IDocumentDescriptor _response;
	
	public ServiceDescriptor(String name, String description, IDocumentDescriptor request, IDocumentDescriptor response)
	{
		_name = name;
		_description = description;
		_request = request;
		_response = response;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public IDocumentDescriptor getRequestDocumentDescriptor()
	{
		return _request;
	}
	
	public IDocumentDescriptor getResponseDocumentDescriptor()
	{
		return _response;
	}
}
