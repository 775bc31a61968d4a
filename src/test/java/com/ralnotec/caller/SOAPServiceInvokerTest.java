/*
 * Drives ServiceInvoker against a local HTTP server that plays a SOAP service described by
 * policy.xsd. start stores two SOAP descriptors, one whose request type is in the schema and one
 * whose request type is not, along with the mappings both ways and a header list. It then
 * refreshes the context. answer parses the envelope, records the values it found in received, and
 * replies with a PolicyResponse computed from them. The tests check what the server received, the
 * bean mapped back, and how the provider treats each descriptor.
 */
package com.ralnotec.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralnotec.MongoContextSupport;
import com.ralnotec.QuoteBean;
import com.ralnotec.SOAPDetails;
import com.ralnotec.ServiceInvoker;
import com.ralnotec.context.MongoServiceContextProvider;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.PolicyHeaderExtension;
import com.ralnotec.modifier.ServiceDetailsService;
import com.ralnotec.service.ServiceMappingProperty;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;

public class SOAPServiceInvokerTest extends MongoContextSupport {

	/** The values the server read from the last request, by element name. */
	static final Map<String, String> received = new HashMap<>();
	static HttpServer server;
	static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/policy", SOAPServiceInvokerTest::answer);
		server.start();

		context = startContext();
		store("policy", "PolicyRequest");
		// MissingRequest is not a type in the schema; the test below expects asking for this
		// service to throw InvalidProjectConfigException.
		store("missing", "MissingRequest");
		ServiceMappingProperty mappings = context.getBean(ServiceMappingProperty.class);
		mappings.saveGSBean(QuoteBean.class, mapping("policy", "PolicyRequest",
				"amount", "amount", "carrier", "carrierIdentification.carrierShortName"));
		// PolicyResponse is in the default package, which a class in a named package cannot
		// import, so it is loaded by name.
		mappings.saveGSBean(Class.forName("PolicyResponse"), mapping("policy", "com.ralnotec.QuoteBean",
				"premium", "premium", "carrierIdentification.carrierShortName", "carrier"));
		// PolicyHeaderExtension adds a Caller element with text acme, which answer reads back from
		// the SOAP Header.
		storeHeaders(context, "policy", PolicyHeaderExtension.class);
		context.refresh();
	}

	@AfterClass
	public static void stop() {
		context.close();
		server.stop(0);
	}

	static void store(String service, String requestClass) throws Exception {
		SOAPDetails details = new SOAPDetails();
		details.setServiceUrl(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/policy"));
		// The schema is loaded from the test classpath as a URL.
		details.setDataTypeUrl(SOAPServiceInvokerTest.class.getResource("/policy.xsd"));
		details.setRequestClass(requestClass);
		details.setResponseClass("PolicyResponse");
		details.setWebServiceName("PolicyService");
		details.setPortName("PolicyPort");
		context.getBean(ServiceDetailsService.class).saveServiceDetail("acme", service, "CREATE", details);
	}

	/** Replies with a premium of 4% of the amount and the carrier's name upper-cased. */
	static void answer(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is required for getElementsByTagNameNS to find elements in
			// urn:policy and the SOAP envelope namespace.
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			for (String name : new String[] { "amount", "carrierShortName" }) {
				// If an element is missing, item(0) is null and the resulting exception leads to a
				// 500 reply.
				received.put(name, request.getElementsByTagNameNS("urn:policy", name).item(0).getTextContent());
			}
			// getTextContent joins the text of the Header's children, so a single Caller element
			// reading acme gives exactly acme.
			received.put("Header", request.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Header").item(0).getTextContent());
			// The premium is the amount divided by 25, so 500 gives 20.0, and the carrier name
			// comes back upper-cased.
			String reply = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
					+ "<PolicyResponse xmlns=\"urn:policy\"><premium>" + Double.parseDouble(received.get("amount")) / 25
					+ "</premium><carrierIdentification><carrierShortName>" + received.get("carrierShortName").toUpperCase()
					+ "</carrierShortName></carrierIdentification></PolicyResponse></e:Body></e:Envelope>";
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			// Any parse or lookup failure becomes a 500 with no body.
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}

	@Test
	public void beanGoesOutAsTheRequestWithItsHeaderAndTheReplyComesBackOntoIt() throws Exception {
		QuoteBean quote = new QuoteBean();
		quote.setAmount(500.0);
		quote.setCarrier("northwind");
		ServiceInvoker<QuoteBean> invoker = context.getBean(ServiceInvoker.class);

		quote = invoker.invokeServiceSet(quote, "acme", "policy", "CREATE");
		assertEquals(500.0, Double.parseDouble(received.get("amount")), 0);
		assertEquals("northwind", received.get("carrierShortName"));
		assertEquals("acme", received.get("Header"));
		assertEquals(20.0, quote.getPremium(), 0);
		assertEquals("NORTHWIND", quote.getCarrier());

		// The provider is asked directly, so the assertions below check the descriptor as it was
		// loaded rather than as it was stored.
		SOAPDetails loaded = (SOAPDetails) context.getBean(MongoServiceContextProvider.class)
				.retrieveServiceContexts("acme", "policy", "CREATE").get(0).getServiceDetails();
		// The stored service and port names come back as QNames with no namespace.
		assertEquals(new QName("PolicyService"), loaded.getQserviceName());
		assertEquals(new QName("PolicyPort"), loaded.getQportName());
	}

	@Test
	public void configurationWhoseSchemaLacksItsRequestTypeIsSkipped() throws Exception {
		MongoServiceContextProvider provider = context.getBean(MongoServiceContextProvider.class);
		// The policy service's single descriptor is registered once.
		assertEquals(1, provider.retrieveServiceContexts("acme", "policy", "CREATE").size());
		try {
			// The descriptor whose request type is missing from its schema must yield an
			// InvalidProjectConfigException instead of a context.
			provider.retrieveServiceContexts("acme", "missing", "CREATE");
			fail("a configuration whose request type is not in its schema was registered");
		} catch (InvalidProjectConfigException expected) {
		}
	}
}
