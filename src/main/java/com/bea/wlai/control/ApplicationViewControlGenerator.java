/*
 * Generates the Java source text of a control interface for an application view.
 * getControlJavaSource picks a template from a resource bundle: the sync-only one when no service
 * is async, otherwise the full one. It fills that template with the control name, qualified view
 * name, application name, a wrapped description, and the method text built by getCallinBodyText
 * and getCallbackBodyText. Every service yields a method annotated with @jc:av-service, and each
 * async service also yields an on<name>Response callback. Document schema types become class names
 * through the supplied XBeanTypeResolver.
 */
package com.bea.wlai.control;

import com.bea.wlai.common.IApplicationViewDescriptor;
import com.bea.wlai.common.IDocumentDescriptor;
import com.bea.wlai.common.IServiceDescriptor;
import com.bea.xml.XmlObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

public class ApplicationViewControlGenerator
{
	/**
	 * Holds the callback description template, looked up once per class rather than on every
	 * generation.
	 */
	private static ResourceBundle _res = ResourceBundle.getBundle("strings.com.bea.wlai.control.appview");
	
	/**
	 * Maps request and response schema types to class names for every generated signature; the
	 * no-argument constructor installs the default resolver.
	 */
	private XBeanTypeResolver _resolver;
	
	public ApplicationViewControlGenerator()
	{
		this(new DefaultXBeanTypeResolver());
	}
	
	public ApplicationViewControlGenerator(XBeanTypeResolver resolver)
	{
		_resolver = resolver;
	}
		
	public String getControlJavaSource(String name, String packageName, 
									   AppViewInfo appViewInfo, String appName)
	{
		// Holds the package and body templates; it is looked up again on each call, unlike the
		// static bundle above.
		ResourceBundle templates = ResourceBundle.getBundle("strings.com.bea.wlai.control.templates");
		
	 	String pkgTemplate = 
  			templates.getString("packageTemplate");
  		String bodyTemplate;
  		
  		if (syncOnly(appViewInfo))
  			bodyTemplate =
  				templates.getString("applicationviewSyncOnlyTemplate");
  		else	
  			bodyTemplate =
  				templates.getString("applicationviewTemplate");
  				
  		StringBuffer fullFile = new StringBuffer();
  		
  		// The package line is left out when the name is null or only whitespace, so the body
  		// template starts the file.
  		if ( ! isEmpty(packageName))
  		{
			fullFile.append(MessageFormat.format(pkgTemplate, new Object[] { packageName }));
  		}

  		String description = "";
  		
		if (appViewInfo.avd.getDescription() != null &&
			appViewInfo.avd.getDescription().length()>0)
		{
			String indent = "";
			// With an empty indent, each wrapped line keeps at most 75 characters of text, since
			// formatAnnotation subtracts the three characters of " * " from 78.
			description = formatAnnotation(appViewInfo.avd.getDescription(), indent, 78);
		} 

  		// These fill placeholders {0} through {5} of the body template in this order, so
  		// reordering them changes the generated source.
  		Object[] args = new Object[] {
  			name,
  			appViewInfo.qualifiedName,
  			appName,
	  		description,
  			getCallinBodyText(appViewInfo, _resolver),
  			getCallbackBodyText(appViewInfo, _resolver)
  			};
  		
  		fullFile.append(MessageFormat.format(bodyTemplate, args));

		return fullFile.toString();
	}
	
	private boolean isEmpty(String strValue) 
	{
  		return (strValue == null || strValue.trim().length() == 0);
  	}
  	
  	private String getCallinBodyText(AppViewInfo appViewInfo, XBeanTypeResolver resolver)
  	{
		IApplicationViewDescriptor avd = appViewInfo.avd; 
        
		Set asyncServiceNames = appViewInfo.asyncServiceNames;
		
		StringBuffer buf = new StringBuffer();
		String indent = "    ";
		
		for (Iterator services = avd.listServices();
			 services.hasNext();)
		{
			IServiceDescriptor service = (IServiceDescriptor)services.next();
			// A service counts as async only if its exact name is in the async set, and the same
			// test in getCallbackBodyText decides which callbacks appear.
			boolean async = asyncServiceNames.contains(service.getName());
			
			//
			// * @jc:av-service name="%service-name%" async="%async%"
			//
			
			buf.append(indent).append("/**").append("\n");
			
			if (service.getDescription() != null &&
				service.getDescription().length()>0)
			{
				String descAnnos = formatAnnotation(service.getDescription(), indent, 78);
				buf.append(descAnnos);
			}
			
			
			buf.append(indent).append(" * @jc:av-service")
				.append(" name=\"").append(service.getName()).append("\"");
				
			buf.append(" async=\"").append(async).append("\"").append("\n");
			
			buf.append(indent).append(" */").append("\n");
			
			//
			// public void|%XmlObject-class-name% %service-name%(%XmlObject-class-name% request) throws Exception;
			//   --OR--
			// public void|%XmlObject-class-name% %service-name%() throws Exception;
			//
			buf.append(indent).append("public ");
			
			// Async methods return void because their result arrives later through the matching
			// on<name>Response callback.
			if (async)
			{
				buf.append("void");
			}
			else
			{
				if (service.getResponseDocumentDescriptor().isNull())
				{
					buf.append("void");
				}
				else
				{
					IDocumentDescriptor dd = service.getResponseDocumentDescriptor();
					String xbeanClassName = 
						resolver.getXBeanTypeForSchemaType(dd.getSchemaNameString(), 
													dd.getRootElementName());
					buf.append(xbeanClassName);
				}
			}
			
			buf.append(" ");
			
			buf.append(service.getName());
			
			buf.append("(");
			
			// A null request descriptor produces a method with no parameters; otherwise the single
			// parameter is always named request.
			if (service.getRequestDocumentDescriptor().isNull())
			{
				buf.append("");
			}
			else
			{
				IDocumentDescriptor dd = service.getRequestDocumentDescriptor();
				String xbeanClassName = 
					resolver.getXBeanTypeForSchemaType(dd.getSchemaNameString(),
												dd.getRootElementName());
				buf.append(xbeanClassName);
				buf.append(" request");
			}
			
			buf.append(")").append("\n");
			
			buf.append(indent).append(indent).append("throws Exception;").append("\n");
			
			// A blank line separates consecutive services, with none after the last one.
			if (services.hasNext())
				buf.append("\n");
		}
		
		return buf.toString();
  	}
  	
  	private boolean syncOnly(AppViewInfo appViewInfo)
  	{
  		return appViewInfo.asyncServiceNames.isEmpty();
  	}

  	private String getCallbackBodyText(AppViewInfo appViewInfo, XBeanTypeResolver resolver)
  	{
		IApplicationViewDescriptor avd = appViewInfo.avd;        
		
		Set asyncServiceNames = appViewInfo.asyncServiceNames;
		
		StringBuffer buf = new StringBuffer();
		String baseIndent = "        ";
		String indent = "    ";
		
		// Used so that a blank line goes only between callbacks, never before the first.
		boolean first = true;
		
		for (Iterator services = avd.listServices();
			 services.hasNext();)
		{
			IServiceDescriptor service = (IServiceDescriptor)services.next();
			boolean async = asyncServiceNames.contains(service.getName());
			
			if (async)  // Sync calls don't have associated callbacks
			{
				if (!first)
				{
					buf.append("\n");
				}
				
				first = false;
				
				buf.append(baseIndent).append("/**").append("\n");

				String descriptionTemplate =
					_res.getString("jbcxGenAsyncResponseCallbackDescriptionTemplate");
				
				Object[] args = new Object[] { service.getName() };
					
				String description = MessageFormat.format(descriptionTemplate, args);
									  
				String descAnnos = formatAnnotation(description, baseIndent, 78);
				
				buf.append(descAnnos);

				buf.append(baseIndent).append(" */").append("\n");

				//
				// public void on%service-name%Response(%XmlObject-class-name% response);
				//
				buf.append(baseIndent).append("public ");
				
				buf.append("void ");
			
				// The callback name is built as "on" plus the service name plus "Response"; for a
				// service named Update this gives onUpdateResponse.
				buf.append("on").append(service.getName()).append("Response");
			
				buf.append("(");
				
				IDocumentDescriptor dd = service.getResponseDocumentDescriptor();
				String xbeanClassName = 
					resolver.getXBeanTypeForSchemaType(dd.getSchemaNameString(),
												dd.getRootElementName());
				buf.append(xbeanClassName);
				
				buf.append(" response");
				
				buf.append(");").append("\n");
			}
		}
		
		return buf.toString();
  	}
  	
	// ===================== Newline Handling/Word Wrap Stuff =====================

	private static String formatAnnotation(String text, String indent, int breakLineColumn)
	{
		StringBuffer buf = new StringBuffer(text.length());
		
		String[] lines=null;
		
		if (breakLineColumn > 0)
		{
			int indentLength = indent.length();
			// The text width is the column limit minus the indent and the three characters of " *
			// ". With the eight-space callback indent and 78 columns, that is 78 - 11 = 67.
			lines = breakText(text, breakLineColumn-(indentLength+3));
		}
		else
		{
			// Without a positive column limit, text is split only at newlines, and empty lines
			// disappear because StringTokenizer skips consecutive delimiters.
			lines = getLines(text);
		}
		
		for (int i=0; i<lines.length; i++)
		{
			buf.append(indent);
			buf.append(" * ");
			buf.append(lines[i]);
			buf.append("\n");
		}
		
		return buf.toString();
	}
	
	private static String[] getLines(String text)
	{
		List/*<String>*/ lines = new ArrayList/*<String>*/();
		
		StringTokenizer st = new StringTokenizer(text, "\n");

		while (st.hasMoreTokens())
		{
			String line = st.nextToken();
			
			lines.add(line);
		}

		return (String[])lines.toArray(new String[]{});
	}
	
	/**
	 * Rejoins whitespace-separated words with single spaces, so tabs and newlines in the text are
	 * lost.
	 */
	private static String[] breakText(String text, int maxLength)
	{
		int pos=0;

		List/*<String>*/ lines = new ArrayList/*<String>*/();
		
		StringTokenizer st = new StringTokenizer(text); // Default delimiter is: " \t\n\r\f" (space, tab, newline, return, and formfeed chars)

		StringBuffer lineBuf = new StringBuffer();
		
		while (st.hasMoreTokens())
		{
			String word = st.nextToken();
			
			// A new line starts only when the current line has content and a space plus the word
			// would pass maxLength. With maxLength 10 and "alpha beta gamma", "alpha beta" fits
			// exactly (5 + 1 + 4 = 10), while gamma gives 16 and goes to a new line. A word longer
			// than maxLength stays whole on its own line.
			if (pos > 0  &&  (pos + 1 + word.length()) > maxLength)
			{
				lines.add(lineBuf.toString());
				lineBuf.setLength(0);
				pos=0;
			}
			
			if (lineBuf.length()>0)
			{
				lineBuf.append(" ");
				pos++;
			}
			
			lineBuf.append(word);
			
			pos += word.length();
		}
		
		// Empty or whitespace-only text yields no lines, so formatAnnotation then returns an empty
		// string.
		if (lineBuf.length() > 0)
			lines.add(lineBuf.toString());

		return (String[])lines.toArray(new String[]{});
	}
		
	/**
	 * Takes a document's schema name string and root element name and returns the class name
	 * placed in generated signatures.
	 */
	public static interface XBeanTypeResolver
	{
		public String getXBeanTypeForSchemaType(String nameString, String rootElementName);
	}
	
	public static class DefaultXBeanTypeResolver
		implements XBeanTypeResolver
	{
		public String getXBeanTypeForSchemaType(String nameString, String rootElementName)
		{
			// Both arguments are ignored, so every generated signature uses the XmlObject class
			// name.
			return XmlObject.class.getName();
		}
	}
	
}
