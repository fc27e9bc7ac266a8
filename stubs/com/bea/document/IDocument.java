package com.bea.document;

/**
 * Stand-in for the integration server's XML document.
 */
public interface IDocument
{
	/**
	 * The document as XML text, without an XML declaration.
	 */
	public String toXML() throws Exception;
}
