package com.bea.wlai.common;

/**
 * Stand-in: a plain document descriptor. One with no root element stands for no document.
 */
public class DocumentDescriptor implements IDocumentDescriptor
{
	private final String _schemaName;
	private final String _rootElementName;
	
	public DocumentDescriptor(String schemaName, String rootElementName)
	{
		_schemaName = schemaName;
		_rootElementName = rootElementName;
	}
	
	public boolean isNull()
	{
		return _rootElementName == null;
	}
	
	public String getSchemaNameString()
	{
		return _schemaName;
	}
	
	public String getRootElementName()
	{
		return _rootElementName;
	}
}
