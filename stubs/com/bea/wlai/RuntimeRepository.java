package com.bea.wlai;

import com.bea.wlai.common.IApplicationViewDescriptor;
import com.bea.wlai.common.QualifiedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the integration server's runtime repository: it turns view names into qualified
 * names and holds the descriptors of the views deployed here, by application and name.
 */
public class RuntimeRepository
{
	private static final Map<String, IApplicationViewDescriptor> _views = new HashMap<>();
	
	public static QualifiedName getRuntimeQualifiedNameFromString(String name)
	{
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("No application view name given");
		
		return new QualifiedName(name);
	}
	
	public static synchronized void deploy(String app, String name, IApplicationViewDescriptor avd)
	{
		_views.put(app + "/" + name, avd);
	}
	
	public static synchronized IApplicationViewDescriptor getDescriptor(String app, QualifiedName name)
	{
		return _views.get(app + "/" + name);
	}
}
