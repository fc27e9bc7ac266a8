package com.bea.wli.variables;

import com.bea.xml.XmlObject;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the process runtime's factory of XML variables: an object of an XmlObject
 * interface whose xmlText() is the text it was made from.
 */
public class XmlObjectVariableFactory
{
	/**
	 * Returns null for a type that is no XmlObject interface, such as void.
	 */
	public static Object createProxy(Reader reader, Class type) throws IOException
	{
		if ( ! type.isInterface() || ! XmlObject.class.isAssignableFrom(type))
			return null;
		
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		String xml = text.toString();
		
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
			(proxy, method, args) ->
				method.getName().equals("equals") ? (Object)(proxy == args[0]) :
				method.getName().equals("hashCode") ? (Object)System.identityHashCode(proxy) : xml);
	}
}
