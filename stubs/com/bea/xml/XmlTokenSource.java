package com.bea.xml;

/**
 * Stand-in for the XML binding library's source of XML text.
 */
public interface XmlTokenSource
{
	public String xmlText();
}
