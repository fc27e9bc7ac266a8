/*
 * Checks the source that ApplicationViewControlGenerator writes by exact text fragments, so any
 * change to its spacing, indentation or comment wrapping must be matched here. One test also
 * compiles the example view's control; the other covers a view with no package, description or
 * async service and a schema resolver of its own.
 */
package com.bea.wlai.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlai.common.ApplicationViewDescriptor;
import com.bea.wlai.common.DocumentDescriptor;
import com.bea.wlai.common.ServiceDescriptor;
import com.bea.wlai.control.example.CustomerViewExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationViewControlGeneratorTest
{
	@Test
	void writesControlSourceThatCompiles(@TempDir Path dir) throws Exception
	{
		String source = new ApplicationViewControlGenerator().getControlJavaSource("CustomerControl", "examples", CustomerViewExample.info(), "examples");
		
		// The second argument gives the package line, the fourth the app attribute of the identity
		// tag, and the view's description is wrapped over comment lines ahead of that tag.
		assertTrue(source.startsWith("package examples;\n\n/**\n"
			+ " * Looks up and adds the customers of the order system. New customers are\n"
			+ " * added asynchronously, since the order system confirms them later.\n"
			+ " * @jc:av-identity name=\"examples.CustomerView\" app=\"examples\"\n"), source);
		assertTrue(source.contains("     * @jc:av-service name=\"GetCustomer\" async=\"false\"\n     */\n"
			+ "    public com.bea.xml.XmlObject GetCustomer(com.bea.xml.XmlObject request)\n"), source);
		// The async AddCustomer returns void, since its answer comes back through the Callback
		// method checked next.
		assertTrue(source.contains("     * @jc:av-service name=\"AddCustomer\" async=\"true\"\n     */\n"
			+ "    public void AddCustomer(com.bea.xml.XmlObject request)\n"), source);
		assertTrue(source.contains("public static interface Callback extends com.bea.wlai.control.ApplicationViewControl.Callback\n"
			+ "    {\n        /**\n         * Receives the response to an asynchronous call of the AddCustomer\n"
			+ "         * service.\n         */\n        public void onAddCustomerResponse(com.bea.xml.XmlObject response);\n"), source);
		
		Path file = Files.createDirectories(dir.resolve("examples")).resolve("CustomerControl.java");
		Files.writeString(file, source);
		// The compiler's run returns 0 only on success; target/classes, resolved from the working
		// directory, must hold the classes that the generated source names.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp", "target/classes", file.toString()));
	}
	
	@Test
	void syncOnlyViewWithoutPackageOrDocumentsAndOwnResolver()
	{
		AppViewInfo info = new AppViewInfo();
		info.avd = new ApplicationViewDescriptor(null,
			new ServiceDescriptor("Ping", null, new DocumentDescriptor(null, null), new DocumentDescriptor(null, null)),
			new ServiceDescriptor("Find", null, new DocumentDescriptor("s", "query"), new DocumentDescriptor("s", "result")));
		info.qualifiedName = "x.PingView";
		info.asyncServiceNames = Set.of();
		
		// A blank package gives no package line, and the resolver maps schema s and root query to
		// the type s.query.
		String source = new ApplicationViewControlGenerator((schema, root) -> schema + "." + root).getControlJavaSource("PingControl", " ", info, "x");
		
		assertTrue(source.startsWith("/**\n * @jc:av-identity name=\"x.PingView\" app=\"x\"\n */\n"), source);
		// Ping's request and response descriptors have no root element, so it takes no parameter
		// and returns void.
		assertTrue(source.contains("    public void Ping()\n"), source);
		assertTrue(source.contains("    public s.result Find(s.query request)\n"), source);
		// A view with no async service gets no Callback interface at all.
		assertFalse(source.contains("Callback"), source);
	}
}
