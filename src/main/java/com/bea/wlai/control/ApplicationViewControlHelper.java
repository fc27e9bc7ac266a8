package com.bea.wlai.control;

import com.bea.control.ControlContext;
import com.bea.document.DocumentFactory;
import com.bea.document.IDocument;
import com.bea.wlai.RuntimeRepository;
import com.bea.wlai.client.ApplicationView;
import com.bea.wlai.client.ApplicationViewException;
import com.bea.wlai.client.AsyncServiceResponse;
import com.bea.wlai.common.LogManager;
import com.bea.wlai.common.QualifiedName;
import com.bea.wlai.i18n.AILogger;
import com.bea.wli.variables.XmlObjectVariableFactory;
import com.bea.wlw.runtime.core.context.WlwThreadContext;
import com.bea.wlw.runtime.core.dispatcher.DispClass;
import com.bea.wlw.runtime.core.dispatcher.DispControl;
import com.bea.wlw.runtime.core.dispatcher.DispMethod;
import com.bea.wlw.runtime.core.dispatcher.ServiceHandleImpl;
import com.bea.wlw.runtime.core.metadata.Annotation;
import com.bea.wlw.runtime.core.metadata.AnnotationMap;
import com.bea.xml.XmlObject;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.InitialContext;

import weblogic.jws.control.ControlException;

/**
 * Helper class for the containing JavaControl.  This class contains and manages 
 * the ApplicationView.  
 */
public class ApplicationViewControlHelper implements Serializable
{
	/**
	 * Only _activeAsyncRequestID is serialized. All transient state is rebuilt lazily, and
	 * _gotAnnotations comes back false, so annotations are reread.
	 */
	static final long serialVersionUID = 1L;

	public static final String TAG_AVIDENTITY = "jc:av-identity";
	public static final String ATTR_AVIDENTITY_NAME = "name";
	public static final String ATTR_AVIDENTITY_APP = "app";
	public static final String ATTR_AVIDENTITY_NAMESPACE_ENFORCEMENT_ENABLED = "namespaceEnforcementEnabled";
	
	public static final String TAG_SERVICE = "jc:av-service";
	public static final String ATTR_SERVICE_NAME = "name";
	public static final String ATTR_SERVICE_ASYNC = "async";
		
	private transient String _applicationViewNameAttr;
	private transient String _applicationNameAttr;
	private transient boolean _namespaceEnforcementEnabled;
	private transient boolean _gotAnnotations = false;
	private transient InitialContext _jndiContext;
	private transient ApplicationView _appView;
	/**
	 * True from beginLocalTransaction until commit or rollback. The view then stays with this
	 * helper, out of the pool, so the service calls in between run in the transaction.
	 */
	private transient boolean _localTransactionActive;
    /**
     * Shared by every helper, this maps an application view name to a Vector of pooled
     * ApplicationView objects. Access it only while holding its lock.
     */
    private static transient HashMap _appViewPools = new HashMap();

	/**
	 * Not transient, so an outstanding async request ID survives serialization between the request
	 * and its response.
	 */
	private String _activeAsyncRequestID;
	
	/**
	 * Reads the annotations of this control.
	 */
	public void onCreate(ControlContext context)
	{
		getAnnotations(context);
	}

	/**
 	 * Call the specified service with the specified arguments.
 	 *
	 * @param cc The ControlContext of the control.
     * @param method The Method object to invoke on the client interface.
     * @param args An Object[] containing the arguments.
     * @return Object that is the result of the service.
 	 */
    public Object invoke(ControlContext cc, Method method, Object[] args) throws Exception
    {
		XmlObject request = null;
		
		// Only the first argument is used. It must be an XmlObject or null, and null sends no
		// request document.
		if (args != null && args.length > 0)
		{
			if (args[0] != null && !(args[0] instanceof XmlObject))
				throw new IllegalArgumentException(AILogger.msg450872Loggable(String.valueOf(args[0].getClass())).getMessageText());
			
			request = (XmlObject)args[0];
		}
		
		// A missing async attribute reads as false. A missing service name falls back to the Java
		// method name, which the generator makes equal to the service name.
		boolean async = Boolean.valueOf(cc.getMethodAttribute(TAG_SERVICE, ATTR_SERVICE_ASYNC)).booleanValue();

		String serviceName = cc.getMethodAttribute(TAG_SERVICE, ATTR_SERVICE_NAME);
		
		if (serviceName == null)
			serviceName = method.getName();
		
		return internalInvoke(cc, method, serviceName, request, async);
	}
	
	/**
	 * Returns true if there is currently an async request that's been posted and the associated
	 * response has not been received yet.
	 */
	public boolean isAsyncRequestActive()
	{
		return _activeAsyncRequestID != null;
	}
	
	/**
	 * Returns the ID associated with the most recently posted async
	 * request, whose response has not been received yet.  If no such
	 * async request is currently outstanding (ie the most recent async
	 * request has been completed), returns null.
	 */
	public String getActiveAsyncRequestID()
	{
		return _activeAsyncRequestID;
	}

	public void beginLocalTransaction(ControlContext cc)
 		throws Exception
	{
		verifyAppView(cc);
  
		_appView.beginLocalTransaction();
		_localTransactionActive = true;
	}

	public void commitLocalTransaction(ControlContext cc)
 		throws Exception
	{
		verifyAppView(cc);
  
		_appView.commitLocalTransaction();
		_localTransactionActive = false;
	}

	public void rollbackLocalTransaction(ControlContext cc)
 		throws Exception
	{
		verifyAppView(cc);
  
		_appView.rollbackLocalTransaction();
		_localTransactionActive = false;
	}
	
	/**
	 * Retrieve the values of the annotations for this control.
	 */
	private void getAnnotations(ControlContext cc)
	{
		if ( ! _gotAnnotations) 
		{
			_applicationViewNameAttr = getControlAttribute(cc, TAG_AVIDENTITY, ATTR_AVIDENTITY_NAME);
			
			_applicationNameAttr = getControlAttribute(cc, TAG_AVIDENTITY, ATTR_AVIDENTITY_APP);
			
			// A missing attribute reads as false.
			_namespaceEnforcementEnabled = Boolean.valueOf(getControlAttribute(cc, TAG_AVIDENTITY, ATTR_AVIDENTITY_NAMESPACE_ENFORCEMENT_ENABLED)).booleanValue();

			_gotAnnotations = true;
		}
	}
	
	// Falls back to the annotation map of the control's DispClass when
	// ControlContext.getControlAttribute returns no value.
	private String getControlAttribute(ControlContext cc, String tag, String attr)
	{
		String value = cc.getControlAttribute(tag, attr);
		
		// getControlAttribute returned nothing
		if (value == null)
		{
			WlwThreadContext threadContext = WlwThreadContext.getContext();

			DispControl control = threadContext.getDispControl();

			DispClass controlClass = control.getControlDispClass();
		
			AnnotationMap annotationMap = controlClass.getAnnotationMap();

			if (annotationMap != null)
			{
				Annotation annotation = annotationMap.getAnnotation(tag);
				
				if (annotation != null)
				{
					value = annotation.getAttribute(attr);
				}
			}
		}
		
		return value;
	}

	/**
	 * Creates the ApplicationView if it doesn't exist yet.
 	 */
	private void verifyAppView(ControlContext cc) throws Exception
	{
		try
		{
			// A view already set, from an earlier call or from the pool, is reused as is.
			if (_appView != null)
				return;

			getAnnotations(cc);
			verifyJndiContext();
	
			QualifiedName appviewQName = 
				RuntimeRepository.getRuntimeQualifiedNameFromString(_applicationViewNameAttr);
			
			_appView = new ApplicationView(_jndiContext, _applicationNameAttr, appviewQName, null);
			_appView.setNamespaceEnforcementEnabled(_namespaceEnforcementEnabled);
		}
		catch (Exception e)
		{
			throw new ControlException(
									   AILogger.msg450873Loggable(String.valueOf(_applicationViewNameAttr), 
												   String.valueOf(e), e).getMessageText(), e);
		}
	}

	private void verifyJndiContext()
		throws Exception
	{
		try
		{
			if (_jndiContext != null)
				return;
			
			_jndiContext = new InitialContext();
		}
		catch (Exception e)
		{
			throw new ControlException(AILogger.msg450874Loggable(String.valueOf(_applicationViewNameAttr), String.valueOf(e),
			e).getMessageText(), e);
		}
	}

  // add the current application view back to the maintained cache
  private void return_to_pool() 
  {
      // The view is pooled only after internalInvoke has registered a Vector for this view name,
      // and not in a local transaction. Once pooled, it is no longer this helper's.
      if (!_localTransactionActive)
      {
          synchronized (_appViewPools)
          {
              Vector appViewPool=(Vector)(_appViewPools.get(_applicationViewNameAttr));
              if (appViewPool!=null && _appView!=null)
              {
              appViewPool.add(_appView);
              _appView=null;
              }
          }
      }
  }

    class InvocationTask implements PrivilegedAction
    {
        private ApplicationViewControlHelper m_helper;
        private ControlContext m_context;
        private Method m_method;
        private String m_serviceName;
        private XmlObject m_request;
        private boolean m_async;
        
        public InvocationTask(ApplicationViewControlHelper helper, ControlContext context, Method method, String serviceName, XmlObject request, boolean async) 
        {
            m_helper = helper;
            m_context = context;
            m_method = method;
            m_serviceName = serviceName;
            m_request = request;
            m_async = async;
        }
        
        /**
         * PrivilegedAction.run cannot throw checked exceptions, so a failure is returned as the
         * result. Callers must test the result for an Exception.
         */
        public Object run()
        {
            try
            {
                return m_helper.internalInvoke(m_context, m_method, m_serviceName, m_request, m_async);
            }
            catch(Exception e)
            {
                return e;
            }
        }
    }
	
	/**
 	 * Supports the custom invocation logic.
 	 */
	synchronized private Object internalInvoke(ControlContext cc, Method method, String serviceName, XmlObject request, boolean async) throws Exception
	{
		// When called from the async response thread, the active async request is cleared here,
		// and onAsyncServiceResponse must not clear it again on the way out.
		//
		if (_asyncResponseThread != null  &&  Thread.currentThread() == _asyncResponseThread)
		{
			// This runs on the thread handling an async response. The ID is cleared early so the
			// callback can post a new async request, and the flag stops the finally block in
			// onAsyncServiceResponse from wiping it.
			_forcedActiveAsyncRequestIDClear = true;
			_activeAsyncRequestID = null;
		}
    
		// Only one async request may be outstanding per helper. Sync calls are still allowed while
		// one is pending.
		if (async  &&  isAsyncRequestActive())
			throw new IllegalStateException(AILogger.msg450877Loggable(String.valueOf(getActiveAsyncRequestID())).getMessageText());
			
		ServiceHandleImpl serviceHandle = (ServiceHandleImpl)cc.getService();
		
        synchronized (_appViewPools)
        {
            Vector appViewPool=(Vector)(_appViewPools.get(_applicationViewNameAttr));
            // Outside a local transaction, take the first pooled view for this name. It may have
            // been created by another helper, so this control's namespace enforcement is reapplied.
            // With no pool yet, an empty Vector is registered.
            if (!_localTransactionActive&&appViewPool!=null&&appViewPool.size()>0)
            {
                    _appView=(ApplicationView)(appViewPool.firstElement());
                if (_appView!=null)
                {
                    appViewPool.remove(0);
                    _appView.setNamespaceEnforcementEnabled(_namespaceEnforcementEnabled);
                }
            }
            else if (appViewPool==null)
            {
                _appViewPools.put(_applicationViewNameAttr, new Vector());
            }
        }
		
        try
		{
         // Creates a view only if none was taken from the pool.
         verifyAppView(cc);
		}
		catch (Exception e)
		{
            // return to pool even at abnormal termination, error finding app view 
          return_to_pool();
          throw e;
		}
        
		IDocument requestDoc = null;
		
		if (request != null)
		{
			try
			{
				// The XmlObject is turned into an IDocument by a round trip through its XML text.
				requestDoc = DocumentFactory.createDocument(request.xmlText(), true);				

				if (LogManager.isDebugEnabled())
				{
					LogManager.debug("Serialized to request XML: " + 
									 (requestDoc != null ? requestDoc.toXML() : "null"));
				}
			}
			catch (Exception e)
			{
              // return to pool even at abnormal termination, error generating request
              return_to_pool();
				throw new ApplicationViewException(AILogger.msg450878Loggable(String.valueOf(serviceName), 
													  String.valueOf(_applicationViewNameAttr), 
													  String.valueOf(e),
													  e).getMessageText(),
					e);
			}
		}

		Object retValue = null;
		
		if (async)
		{
			postAsyncRequest(serviceName, requestDoc, serviceHandle);
			// An async call returns null at once. Its result comes later through
			// onAsyncServiceResponse.
			retValue = null;
		}
		else
		{
			IDocument responseDoc = null;
			
			try
			{
				responseDoc = _appView.invokeService(serviceName, requestDoc);
				
				StringReader reader = new StringReader(responseDoc.toXML());

				Class responseType = method.getReturnType();
				// The response is wrapped in a proxy of the invoked method's declared return type.
				retValue = XmlObjectVariableFactory.createProxy(reader, responseType);
			}
			catch (Exception e)
			{
                // return to pool even at abnormal termination, error processing request
                return_to_pool();
				throw new ApplicationViewException(AILogger.msg450879Loggable(String.valueOf(serviceName), 
													  String.valueOf(_applicationViewNameAttr), 
													  String.valueOf(e),
													  e).getMessageText(),
					e);
			}
		}
        // return to pool even at normal termination
        return_to_pool();
		
		return retValue;
	}

	synchronized private void postAsyncRequest(String serviceName, IDocument request, ServiceHandleImpl serviceHandle) throws Exception
	{
		// The stored ID is what onAsyncServiceResponse matches the incoming response against.
		_activeAsyncRequestID = _appView.invokeServiceAsync(serviceName, request, null, serviceHandle);
	}

	private transient Thread _asyncResponseThread;
	private transient boolean _forcedActiveAsyncRequestIDClear;
	
	/**
	 * Invoked when an async response is received.  Dispatches the response (or error)
	 * to the matching callback handler.
	 * 
	 * @param asrObj the AsyncServiceResponse 
	 */
	public void onAsyncServiceResponse(Object asrObj) throws Exception
	{
		// This records the thread so internalInvoke, if called from inside the callback, can tell
		// it is on this thread.
		_asyncResponseThread = Thread.currentThread();
        
        // return to pool before async response roundtrip
        return_to_pool();

		try
		{
			if ( ! (asrObj instanceof AsyncServiceResponse))
				throw new IllegalArgumentException(AILogger.msg450880Loggable(String.valueOf(asrObj.getClass().getName())).getMessageText());
			
			AsyncServiceResponse asr = (AsyncServiceResponse)asrObj;
    
			// A response whose ID does not match the outstanding request is rejected.
			if (_activeAsyncRequestID == null  ||  ! asr.getRequestID().equals(_activeAsyncRequestID))
				throw new IllegalArgumentException(AILogger.msg450881Loggable(String.valueOf(_activeAsyncRequestID), 
                                                       String.valueOf(asr.getRequestID())).getMessageText());
    
			//
			// Determine the DispClass for the user's callback class so that we can find the
			// appropriate onResponse/onError handler method to invoke.
			//
			  
			WlwThreadContext threadContext = WlwThreadContext.getContext();

			DispMethod currentDispMethod = threadContext.getDispMethod();
			
			DispClass currentDispClass = currentDispMethod.getDispClass();
			
			DispClass callbackDispClass = null;
			
			if (currentDispClass.isCallback())
			{
				callbackDispClass = currentDispClass;
			}
			else
			{
				callbackDispClass = currentDispClass.getCallbackDispClass();
			}
			
			String methodName = null;
			
			if (asr.hasError())
			{
				methodName = "onAsyncServiceError";
			}
			else
			{
				// Success handlers follow the generator's on<service>Response naming. Every error
				// goes to onAsyncServiceError.
				methodName = "on" + asr.getServiceName() + "Response";
			}
			
			DispMethod dispMethod = null;
			
			DispMethod[] callbackDispMethods = callbackDispClass.getDispMethods();
			
			for (int i=0; i<callbackDispMethods.length; i++)
			{
				if (callbackDispMethods[i].getName().equals(methodName))
				{
					dispMethod = callbackDispMethods[i];
					break;
				}
			}
			
			DispMethod eventHandler = threadContext.getDispControl().getEventMethod(methodName);
			
			// With no event handler the response is dropped. Only errors are logged, and the
			// finally block still clears the request ID.
			if (eventHandler == null)
			{
				if (asr.hasError())
				{
					AILogger.msg450882(String.valueOf(methodName), 
                                      String.valueOf(callbackDispClass.getClass().getName()), 
                                      String.valueOf(asr.getErrorMessage()));
				}
        
				return;
			}
			
			handleAsyncResponse(dispMethod, asr.hasError(), asr, threadContext);
		}
		finally
		{
			// Don't clear if internalInvoke was called from this async response thread; it has
			// already cleared _activeAsyncRequestID and may have posted a new async request.
			//
			if ( ! _forcedActiveAsyncRequestIDClear)
			{
				_activeAsyncRequestID = null;
			}
			
			_asyncResponseThread = null;
			
			_forcedActiveAsyncRequestIDClear = false;
		}
	}

	private void handleAsyncResponse(DispMethod dispMethod, boolean isError, AsyncServiceResponse asr, WlwThreadContext context) 
		throws Exception
	{
		Method method = dispMethod.getMethod();
    
		Object[] args = null;
		
		if (isError)
		{
			// An error handler receives the error message as its one argument.
			args = new Object[] { asr.getErrorMessage() };
		}
		else
		{
			int argCount = method.getParameterTypes().length;
			
			args = new Object[argCount];
			
			// A handler with no parameters gets no response document. One with more than one
			// parameter is rejected, and the failure is wrapped below.
			if (args.length > 0)
			{
	    
				IDocument responseDoc = asr.getResponseDocument();
				
				try
				{
					StringReader reader = new StringReader(responseDoc.toXML());
					
					Class[] parameterTypes = method.getParameterTypes();

					if (parameterTypes == null  ||  
						parameterTypes.length != 1)
						throw new ApplicationViewException(AILogger.msg450883Loggable(String.valueOf(method.getName()), 
                                                                                                                                  String.valueOf(((parameterTypes != null) ? parameterTypes.length : 0))).getMessageText());
					
					Class responseType = parameterTypes[0];
					
					args[0] = XmlObjectVariableFactory.createProxy(reader, responseType);
				}
				catch (Exception e)
				{
					throw new ApplicationViewException(AILogger.msg450884Loggable(String.valueOf(asr.getServiceName()),String.valueOf(_applicationViewNameAttr),String.valueOf(e),e).getMessageText(), e);
				}
			}
		}
		
		context.sendEvent(method, args);
	}
}
