package com.bea.wlai.control.example;

import com.bea.control.ControlContext;
import com.bea.wlai.RuntimeRepository;
import com.bea.wlai.common.ApplicationViewDescriptor;
import com.bea.wlai.common.DocumentDescriptor;
import com.bea.wlai.common.ServiceDescriptor;
import com.bea.wlai.control.AppViewInfo;
import com.bea.wlai.control.ApplicationViewControl;
import com.bea.wlai.control.ApplicationViewControlGenerator;
import com.bea.wlai.control.ApplicationViewControlHelper;
import com.bea.wlai.control.ApplicationViewControlImpl;
import com.bea.wli.variables.XmlObjectVariableFactory;
import com.bea.wlw.runtime.core.context.WlwThreadContext;
import com.bea.wlw.runtime.core.dispatcher.DispClass;
import com.bea.wlw.runtime.core.dispatcher.DispControl;
import com.bea.wlw.runtime.core.dispatcher.DispMethod;
import com.bea.wlw.runtime.core.dispatcher.ServiceHandleImpl;
import com.bea.wlw.runtime.core.metadata.Annotation;
import com.bea.wlw.runtime.core.metadata.AnnotationMap;
import com.bea.xml.XmlObject;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

/**
 * Runs an application view control on the host stand-ins. As the design tool, it deploys a view
 * with one sync and one async service and prints the control source written for it; as the
 * control runtime, it creates that control, calls both services, delivers the async answer to the
 * handler, and runs a local transaction.
 */
public class CustomerViewExample
{
	public static final String APP = "examples";
	public static final String VIEW = "examples.CustomerView";
	
	/**
	 * The control that the generator writes for the view, as the design tool saves it.
	 */
	public interface CustomerControl extends ApplicationViewControl
	{
		public XmlObject GetCustomer(XmlObject request) throws Exception;
		
		public void AddCustomer(XmlObject request) throws Exception;
		
		public static interface Callback extends ApplicationViewControl.Callback
		{
			public void onAddCustomerResponse(XmlObject response);
		}
	}
	
	/**
	 * The container's handlers of the control's callbacks; they keep what they got.
	 */
	public static class Handler
	{
		public String received;
		
		public void onAddCustomerResponse(XmlObject response)
		{
			received = response.xmlText();
		}
		
		public void onAsyncServiceError(String errorMessage)
		{
			received = errorMessage;
		}
	}
	
	public static AppViewInfo info()
	{
		AppViewInfo info = new AppViewInfo();
		info.avd = new ApplicationViewDescriptor(
			"Looks up and adds the customers of the order system. New customers are added asynchronously, since the order system confirms them later.",
			new ServiceDescriptor("GetCustomer", "Finds a customer by ID.",
				new DocumentDescriptor("CustomerSchema", "customerQuery"), new DocumentDescriptor("CustomerSchema", "customer")),
			new ServiceDescriptor("AddCustomer", null,
				new DocumentDescriptor("CustomerSchema", "customer"), new DocumentDescriptor(null, null)));
		info.qualifiedName = VIEW;
		info.asyncServiceNames = Set.of("AddCustomer");
		return info;
	}
	
	/**
	 * The jc:av-identity tag of a control of that view.
	 */
	public static AnnotationMap identity(String view)
	{
		return new AnnotationMap(Map.of(ApplicationViewControlHelper.TAG_AVIDENTITY, new Annotation(Map.of("name", view, "app", APP))));
	}
	
	/**
	 * The jc:av-service tags of the control's methods, by method name.
	 */
	public static Map<String, AnnotationMap> serviceTags()
	{
		return Map.of("GetCustomer", serviceTag("GetCustomer", false), "AddCustomer", serviceTag("AddCustomer", true));
	}
	
	private static AnnotationMap serviceTag(String name, boolean async)
	{
		return new AnnotationMap(Map.of(ApplicationViewControlHelper.TAG_SERVICE, new Annotation(Map.of("name", name, "async", String.valueOf(async)))));
	}
	
	/**
	 * Does the control runtime's part: this thread's context for the control, whose class carries
	 * those tags, in that container; onCreate; and the control's interface, whose calls it
	 * dispatches to the containing control.
	 */
	public static CustomerControl start(ApplicationViewControlImpl impl, AnnotationMap classTags, Object container)
	{
		DispClass controlClass = new DispClass(CustomerControl.class, classTags);
		WlwThreadContext thread = new WlwThreadContext(new DispControl(controlClass, container));
		
		impl.onCreate();
		
		return (CustomerControl)Proxy.newProxyInstance(CustomerControl.class.getClassLoader(), new Class[] { CustomerControl.class },
			(proxy, method, args) -> {
				thread.setDispMethod(new DispMethod(controlClass, method));
				
				if (method.getDeclaringClass() == CustomerControl.class)
					return impl.invoke(method, args);
				
				try
				{
					return method.invoke(impl, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			});
	}
	
	public static XmlObject xml(String text) throws IOException
	{
		return (XmlObject)XmlObjectVariableFactory.createProxy(new StringReader(text), XmlObject.class);
	}
	
	public static void main(String[] args) throws Exception
	{
		AppViewInfo info = info();
		RuntimeRepository.deploy(APP, VIEW, info.avd);
		System.out.println(new ApplicationViewControlGenerator().getControlJavaSource("CustomerControl", APP, info, APP));
		
		ServiceHandleImpl handle = new ServiceHandleImpl();
		ApplicationViewControlImpl impl = new ApplicationViewControlImpl(new ControlContext(identity(VIEW), serviceTags(), handle));
		Handler handler = new Handler();
		CustomerControl control = start(impl, identity(VIEW), handler);
		
		System.out.println("GetCustomer answered: " + control.GetCustomer(xml("<customerQuery><id>7</id></customerQuery>")).xmlText());
		
		control.AddCustomer(xml("<customer><name>Ada</name></customer>"));
		System.out.println("AddCustomer posted request " + control.getActiveAsyncRequestID());
		impl.onAsyncServiceResponse(handle.poll());
		System.out.println("onAddCustomerResponse got: " + handler.received);
		
		control.beginLocalTransaction();
		control.commitLocalTransaction();
		System.out.println("Local transaction begun and committed");
	}
}
