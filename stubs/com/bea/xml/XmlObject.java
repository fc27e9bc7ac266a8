package com.bea.xml;

/**
 * Stand-in for the XML binding library's base type of every typed XML document.
 */
public interface XmlObject extends XmlTokenSource
{
}
