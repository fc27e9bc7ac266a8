package com.bea.wlai.client;

import com.bea.document.DocumentFactory;
import com.bea.document.IDocument;
import com.bea.wlai.RuntimeRepository;
import com.bea.wlai.common.IApplicationViewDescriptor;
import com.bea.wlai.common.IDocumentDescriptor;
import com.bea.wlai.common.IServiceDescriptor;
import com.bea.wlai.common.QualifiedName;
import com.bea.wlw.runtime.core.dispatcher.ServiceHandleImpl;

import java.util.Iterator;
import java.util.UUID;

import javax.naming.InitialContext;

/**
 * Stand-in for the integration server's client of one deployed application view. It checks no
 * namespaces, and a service answers with a document whose root is the service's response root
 * element (<service>Response when it has none) holding the request's root element.
 */
public class ApplicationView
{
	private final IApplicationViewDescriptor _avd;
	private boolean _inLocalTransaction;
	
	public ApplicationView(InitialContext context, String app, QualifiedName name, Object properties)
		throws ApplicationViewException
	{
		_avd = RuntimeRepository.getDescriptor(app, name);
		
		if (_avd == null)
			throw new ApplicationViewException("No application view " + name + " is deployed in application " + app);
	}
	
	public void setNamespaceEnforcementEnabled(boolean enabled)
	{
	}
	
	public void beginLocalTransaction() throws ApplicationViewException
	{
		if (_inLocalTransaction)
			throw new ApplicationViewException("A local transaction is open already");
		
		_inLocalTransaction = true;
	}
	
	public void commitLocalTransaction() throws ApplicationViewException
	{
		endLocalTransaction();
	}
	
	public void rollbackLocalTransaction() throws ApplicationViewException
	{
		endLocalTransaction();
	}
	
	private void endLocalTransaction() throws ApplicationViewException
	{
		if ( ! _inLocalTransaction)
			throw new ApplicationViewException("No local transaction is open");
		
		_inLocalTransaction = false;
	}
	
	public IDocument invokeService(String serviceName, IDocument request) throws Exception
	{
		for (Iterator<IServiceDescriptor> services = _avd.listServices(); services.hasNext();)
		{
			IServiceDescriptor service = services.next();
			
			if (service.getName().equals(serviceName))
			{
				IDocumentDescriptor response = service.getResponseDocumentDescriptor();
				String root = response.isNull() ? serviceName + "Response" : response.getRootElementName();
				
				return DocumentFactory.createDocument("<" + root + ">" + (request == null ? "" : request.toXML()) + "</" + root + ">", true);
			}
		}
		
		throw new ApplicationViewException("The application view has no service " + serviceName);
	}
	
	/**
	 * Hands the answer, or the error of a service the view lacks, to the handle at once, and
	 * returns the new request's ID.
	 */
	public String invokeServiceAsync(String serviceName, IDocument request, Object properties, ServiceHandleImpl handle)
	{
		String requestID = UUID.randomUUID().toString();
		AsyncServiceResponse answer;
		
		try
		{
			answer = new AsyncServiceResponse(requestID, serviceName, invokeService(serviceName, request), null);
		}
		catch (Exception e)
		{
			answer = new AsyncServiceResponse(requestID, serviceName, null, e.getMessage());
		}
		
		handle.receive(answer);
		
		return requestID;
	}
}
