/*
 * Drives ApplicationViewControlImpl through the example's proxy against the stub views: sync and
 * async calls, local transactions and the failures it must report. Each control(...) call replaces
 * impl, so impl belongs to the last control built. An async answer waits in the handle until a
 * test passes handle.poll() to onAsyncServiceResponse.
 */
package com.bea.wlai.control;

import static com.bea.wlai.control.example.CustomerViewExample.APP;
import static com.bea.wlai.control.example.CustomerViewExample.VIEW;
import static com.bea.wlai.control.example.CustomerViewExample.identity;
import static com.bea.wlai.control.example.CustomerViewExample.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.control.ControlContext;
import com.bea.wlai.RuntimeRepository;
import com.bea.wlai.client.ApplicationViewException;
import com.bea.wlai.client.AsyncServiceResponse;
import com.bea.wlai.common.ApplicationViewDescriptor;
import com.bea.wlai.control.example.CustomerViewExample;
import com.bea.wlai.control.example.CustomerViewExample.CustomerControl;
import com.bea.wlai.control.example.CustomerViewExample.Handler;
import com.bea.wlw.runtime.core.dispatcher.ServiceHandleImpl;
import com.bea.wlw.runtime.core.metadata.AnnotationMap;
import com.bea.xml.XmlObject;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weblogic.jws.control.ControlException;

class ApplicationViewControlImplTest
{
	static final AnnotationMap NO_TAGS = new AnnotationMap(Map.of());
	
	/**
	 * JUnit makes a new instance for each test method by default, so each test starts with an
	 * empty handle and with handler.received null.
	 */
	final ServiceHandleImpl handle = new ServiceHandleImpl();
	final Handler handler = new Handler();
	ApplicationViewControlImpl impl;
	
	@BeforeAll
	static void deploy()
	{
		RuntimeRepository.deploy(APP, VIEW, CustomerViewExample.info().avd);
		RuntimeRepository.deploy(APP, "examples.EmptyView", new ApplicationViewDescriptor("No services"));
	}
	
	/**
	 * The runtime's part, as the example does it: the control, with its identity in the
	 * ControlContext and in its class's tags as given.
	 */
	CustomerControl control(AnnotationMap contextTags, AnnotationMap classTags, Object container)
	{
		impl = new ApplicationViewControlImpl(new ControlContext(contextTags, CustomerViewExample.serviceTags(), handle));
		return CustomerViewExample.start(impl, classTags, container);
	}
	
	CustomerControl control()
	{
		return control(identity(VIEW), identity(VIEW), handler);
	}
	
	@Test
	void createReadsIdentityFromContext() throws Exception
	{
		control(identity(VIEW), NO_TAGS, handler).beginLocalTransaction();
	}
	
	@Test
	void syncCallAnswersWithReturnType() throws Exception
	{
		XmlObject answer = control().GetCustomer(xml("<customerQuery><id>7</id></customerQuery>"));
		
		// The stub view wraps the request in the response root, customer, so the answer is that
		// element holding the query unchanged.
		assertEquals("<customer><customerQuery><id>7</id></customerQuery></customer>", answer.xmlText());
	}
	
	@Test
	void asyncCallAnswersInCallback() throws Exception
	{
		CustomerControl control = control();
		control.AddCustomer(xml("<customer><name>Ada</name></customer>"));
		
		assertTrue(control.isAsyncRequestActive());
		// The answer sits in the handle already, but the handler sees it only once it is
		// delivered; AddCustomer has no response root, so the stub names it AddCustomerResponse.
		assertNull(handler.received);
		impl.onAsyncServiceResponse(handle.poll());
		assertEquals("<AddCustomerResponse><customer><name>Ada</name></customer></AddCustomerResponse>", handler.received);
		assertFalse(control.isAsyncRequestActive());
	}
	
	@Test
	void localTransactionCommitsAndRollsBack() throws Exception
	{
		CustomerControl control = control();
		control.beginLocalTransaction();
		control.GetCustomer(xml("<customerQuery/>"));
		control.commitLocalTransaction();
		control.beginLocalTransaction();
		control.rollbackLocalTransaction();
		// The stub view throws on a second begin or on an end without a begin, so this passes only
		// if commit and rollback each close their transaction.
		control.beginLocalTransaction();
	}
	
	@Test
	void controlsNeverShareAPooledView() throws Exception
	{
		CustomerControl first = control();
		first.AddCustomer(xml("<customer/>"));
		// impl is still the first control's here, since second is built on the next line.
		impl.onAsyncServiceResponse(handle.poll());
		CustomerControl second = control();
		second.GetCustomer(xml("<customerQuery/>"));
		first.GetCustomer(xml("<customerQuery/>"));
		
		first.beginLocalTransaction();
		// If both controls reached one view, the stub would throw here, because the first
		// transaction is still open.
		second.beginLocalTransaction();
	}
	
	@Test
	void identityFromControlClassOrNowhere() throws Exception
	{
		control(NO_TAGS, identity(VIEW), handler).beginLocalTransaction();
		
		// With the identity in neither the context nor the class tags, the control cannot find its
		// view.
		assertThrows(ControlException.class, () -> control(NO_TAGS, NO_TAGS, handler).beginLocalTransaction());
	}
	
	@Test
	void refusesRequestsThatAreNoXml() throws Exception
	{
		CustomerControl control = control();
		
		assertThrows(IllegalArgumentException.class,
			() -> impl.invoke(CustomerControl.class.getMethod("GetCustomer", XmlObject.class), new Object[] { "<customerQuery/>" }));
		// Text that is not XML must surface as an ApplicationViewException from the call.
		assertThrows(ApplicationViewException.class, () -> control.GetCustomer(xml("customer 7")));
	}
	
	@Test
	void serviceTheViewLacksFails() throws Exception
	{
		CustomerControl control = control(identity("examples.EmptyView"), NO_TAGS, handler);
		
		assertThrows(ApplicationViewException.class, () -> control.GetCustomer(xml("<customerQuery/>")));
		control.AddCustomer(xml("<customer/>"));
		impl.onAsyncServiceResponse(handle.poll());
		// The stub turns the missing service into an error answer, which reaches
		// onAsyncServiceError with a message naming the service.
		assertTrue(handler.received.contains("AddCustomer"), handler.received);
	}
	
	@Test
	void oneAsyncRequestAtATimeAndOnlyItsAnswer() throws Exception
	{
		CustomerControl control = control();
		control.AddCustomer(xml("<customer/>"));
		
		// The first request is still outstanding, since its answer was never delivered.
		assertThrows(IllegalStateException.class, () -> control.AddCustomer(xml("<customer/>")));
		assertThrows(IllegalArgumentException.class, () -> impl.onAsyncServiceResponse("<AddCustomerResponse/>"));
		// Neither a plain string nor an answer to another request ID may be taken as the
		// outstanding request's answer.
		assertThrows(IllegalArgumentException.class,
			() -> impl.onAsyncServiceResponse(new AsyncServiceResponse("other", "AddCustomer", null, null)));
	}
	
	/**
	 * A handler that posts each answer it gets as a new AddCustomer request through the same
	 * control.
	 */
	public static class Reposter
	{
		CustomerControl control;
		
		public void onAddCustomerResponse(XmlObject response) throws Exception
		{
			control.AddCustomer(response);
		}
	}
	
	@Test
	void handlerMayPostNewAsyncRequest() throws Exception
	{
		Reposter reposter = new Reposter();
		reposter.control = control(identity(VIEW), identity(VIEW), reposter);
		reposter.control.AddCustomer(xml("<customer/>"));
		String first = reposter.control.getActiveAsyncRequestID();
		
		// The handler's AddCustomer runs inside this delivery, so the first request has to count
		// as finished before the handler is called, or the one-request rule would refuse it.
		impl.onAsyncServiceResponse(handle.poll());
		String second = reposter.control.getActiveAsyncRequestID();
		reposter.control.GetCustomer(xml("<customerQuery/>"));
		
		assertTrue(reposter.control.isAsyncRequestActive());
		assertNotEquals(first, second);
		assertEquals(second, reposter.control.getActiveAsyncRequestID());
	}
}
