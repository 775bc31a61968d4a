/*
 * Drives ServiceInvoker against a local HTTP server standing in for a REST service. start stores
 * REST descriptors, property mappings and header lists in the test Mongo, then refreshes the
 * context so they are registered. answer records each request and replies with JSON derived from
 * it, and the tests check both the recorded request and the bean mapped back from the reply. Ids
 * in replies depend on how many requests were recorded, so the tests that check ids clear the list
 * first.
 */
package com.ralnotec.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralnotec.MongoContextSupport;
import com.ralnotec.QuoteBean;
import com.ralnotec.ReSTDetails;
import com.ralnotec.ServiceDetails;
import com.ralnotec.ServiceInvoker;
import com.ralnotec.context.MemoryServiceContextProvider;
import com.ralnotec.exception.BadDownstreamResponseException;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.CallerHeaderExtension;
import com.ralnotec.header.ReSTSecurityHeaderExtension;
import com.ralnotec.modifier.ServiceDetailsService;
import com.ralnotec.service.ServiceMappingProperty;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ReSTServiceInvokerTest extends MongoContextSupport {

	/** What the server was sent: method, path, the JSON body (or null) and the X-Caller header. */
	static final List<Object[]> requests = new CopyOnWriteArrayList<>();
	static final ObjectMapper json = new ObjectMapper();
	static HttpServer server;
	static ClassPathXmlApplicationContext context;
	static ServiceInvoker<QuoteBean> invoker;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the system pick a free port, which details reads back from the running
		// server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ReSTServiceInvokerTest::answer);
		server.start();

		context = startContext();
		store("quote", "CREATE", "/quotes", "java.util.HashMap");
		for (String action : new String[] { "READ", "UPDATE", "DELETE" }) {
			store("quote", action, "/quotes/{id}", "java.util.HashMap");
		}
		// Two descriptors under the same client, service and action; the chain test expects them
		// to run in stored order.
		store("chain", "CREATE", "/first", "java.util.HashMap");
		store("chain", "CREATE", "/second", "java.util.HashMap");
		// Its path makes answer return 500.
		store("broken", "READ", "/broken", "java.util.HashMap");
		// Its request class is TreeMap, but its only mapping targets java.util.HashMap, which the
		// invoker is expected to reject as a configuration error.
		store("unmapped", "CREATE", "/quotes", "java.util.TreeMap");
		ServiceMappingProperty mappings = context.getBean(ServiceMappingProperty.class);
		mappings.saveGSBean(QuoteBean.class, mapping("quote", "java.util.HashMap", "customerName", "customerName", "amount", "amount"));
		// No mapping for amount comes back, so the bean's amount survives every reply.
		mappings.saveGSBean(HashMap.class, mapping("quote", "com.ralnotec.QuoteBean", "id", "quoteId", "premium", "premium", "status", "status"));
		mappings.saveGSBean(QuoteBean.class, mapping("chain", "java.util.HashMap", "quoteId", "quoteId"));
		mappings.saveGSBean(HashMap.class, mapping("chain", "com.ralnotec.QuoteBean", "id", "quoteId"));
		mappings.saveGSBean(QuoteBean.class, mapping("unmapped", "java.util.HashMap", "quoteId", "quoteId"));
		// CallerHeaderExtension adds X-Caller, which assertRequest requires on every request of
		// the quote service.
		storeHeaders(context, "quote", CallerHeaderExtension.class, ReSTSecurityHeaderExtension.class);
		storeHeaders(context, "chain");
		storeHeaders(context, "broken");
		// The context is refreshed only after everything is stored, so the refresh registers it.
		context.refresh();
		invoker = context.getBean(ServiceInvoker.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
		server.stop(0);
	}

	static ReSTDetails details(String action, String path) throws Exception {
		ReSTDetails details = new ReSTDetails();
		// Needs the server started first, since its port is only known once bound.
		details.setServiceUrl(new URL("http://127.0.0.1:" + server.getAddress().getPort() + path));
		details.setAction(ServiceDetails.ServiceAction.valueOf(action));
		details.setServiceClient("acme");
		// Always quote; store passes the real service name to saveServiceDetail separately.
		details.setServiceName("quote");
		// Every descriptor fills {id} from the bean's quoteId, for example /quotes/{id} with
		// quoteId Q1 becomes /quotes/Q1.
		details.setUrlParams(Collections.singletonMap("id", "quoteId"));
		return details;
	}

	static void store(String service, String action, String path, String requestClass) throws Exception {
		ReSTDetails details = details(action, path);
		details.setRequestClass(requestClass);
		details.setResponseClass("java.util.HashMap");
		context.getBean(ServiceDetailsService.class).saveServiceDetail("acme", service, action, details);
	}

	/**
	 * Replies with an id (new for a POST, else the path's last part), 5% of the amount sent and the
	 * method; with no body to a path ending in /removed.
	 */
	static void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange);
		// An empty body is recorded as null, which is what GET and DELETE are asserted to send.
		Map sent = body.length == 0 ? null : json.readValue(body, Map.class);
		requests.add(new Object[] { method, path, sent, exchange.getRequestHeaders().getFirst("X-Caller") });
		if (path.startsWith("/broken") || path.endsWith("/removed")) {
			// -1 sends no body: 500 for /broken, 204 for a path ending in /removed.
			exchange.sendResponseHeaders(path.startsWith("/broken") ? 500 : 204, -1);
			exchange.close();
			return;
		}
		Map<String, Object> reply = new HashMap<>();
		// requests.size() is read after the add, so the first POST after a clear is Q1 and the
		// next is Q2.
		reply.put("id", "POST".equals(method) ? "Q" + requests.size() : path.substring(path.lastIndexOf('/') + 1));
		Number amount = sent == null ? null : (Number) sent.get("amount");
		// One twentieth of the amount: 1000 gives 50.0 and 3000 gives 150.0; no amount gives a
		// null premium.
		reply.put("premium", amount == null ? null : amount.doubleValue() / 20);
		reply.put("status", method);
		byte[] answer = json.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	static byte[] readAll(HttpExchange exchange) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns 0 or -1, the end of the request body.
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void assertRequest(Object[] request, String method, String path, Map sent) {
		assertEquals(method, request[0]);
		assertEquals(path, request[1]);
		assertEquals(sent, request[2]);
		// Every request checked here must carry the X-Caller header with the value acme.
		assertEquals("acme", request[3]);
	}

	static Map<String, Object> body(String customerName, double amount) {
		Map<String, Object> body = new HashMap<>();
		body.put("customerName", customerName);
		body.put("amount", amount);
		return body;
	}

	@Test
	public void eachActionCallsItsMethodAndMapsTheReplyBack() throws Exception {
		// Cleared so the CREATE is the first recorded POST and gets id Q1.
		requests.clear();
		QuoteBean quote = new QuoteBean();
		quote.setCustomerName("Ada");
		quote.setAmount(1000.0);

		quote = invoker.invokeServiceSet(quote, "acme", "quote", "CREATE");
		assertRequest(requests.get(0), "POST", "/quotes", body("Ada", 1000.0));
		assertEquals("Q1", quote.getQuoteId());
		assertEquals(50.0, quote.getPremium(), 0);
		assertEquals("POST", quote.getStatus());

		quote = invoker.invokeServiceSet(quote, "acme", "quote", "READ");
		assertRequest(requests.get(1), "GET", "/quotes/Q1", null);
		assertEquals("Q1", quote.getQuoteId());
		// READ sends no body, so the reply's null premium replaces the 50.0 from CREATE.
		assertNull(quote.getPremium());
		assertEquals("GET", quote.getStatus());

		quote.setAmount(3000.0);
		quote = invoker.invokeServiceSet(quote, "acme", "quote", "UPDATE");
		// The changed amount goes out, and the reply's premium is 3000 / 20 = 150.0.
		assertRequest(requests.get(2), "PUT", "/quotes/Q1", body("Ada", 3000.0));
		assertEquals(150.0, quote.getPremium(), 0);
		assertEquals("PUT", quote.getStatus());

		quote = invoker.invokeServiceSet(quote, "acme", "quote", "DELETE");
		// The path ends in Q1, not /removed, so the server still replies with a body.
		assertRequest(requests.get(3), "DELETE", "/quotes/Q1", null);
		assertEquals("DELETE", quote.getStatus());
	}

	@Test
	public void emptyReplyLeavesTheBeanAsItWas() throws Exception {
		QuoteBean quote = new QuoteBean();
		// Makes the DELETE path /quotes/removed, which answer meets with 204 and no body.
		quote.setQuoteId("removed");
		quote.setStatus("PUT");
		quote = invoker.invokeServiceSet(quote, "acme", "quote", "DELETE");
		assertEquals("removed", quote.getQuoteId());
		assertEquals("PUT", quote.getStatus());
	}

	@Test
	public void contextsOfOneCombinationRunInOrderEachFeedingTheNext() throws Exception {
		// Cleared so the first call's POST is Q1 and the second's is Q2.
		requests.clear();
		QuoteBean quote = invoker.invokeServiceSet(new QuoteBean(), "acme", "chain", "CREATE");
		assertEquals("/first", requests.get(0)[1]);
		assertEquals("/second", requests.get(1)[1]);
		// The second request body holds only the quoteId mapped back from the first reply, showing
		// the first context's result fed the second.
		assertEquals(Collections.singletonMap("quoteId", "Q1"), requests.get(1)[2]);
		// The bean ends with the id from the last context's reply.
		assertEquals("Q2", quote.getQuoteId());
	}

	@Test(expected = InvalidProjectConfigException.class)
	public void mappingWithNoTargetForTheRequestClassIsAConfigurationError() throws Exception {
		invoker.invokeServiceSet(new QuoteBean(), "acme", "unmapped", "CREATE");
	}

	@Test(expected = BadDownstreamResponseException.class)
	public void serverErrorIsABadDownstreamResponse() throws Exception {
		invoker.invokeServiceSet(new QuoteBean(), "acme", "broken", "READ");
	}

	@Test
	public void detailsDeclaredAsBeansAreRegisteredInMemory() throws Exception {
		// Built outside the context so that assertSame can prove the provider hands back this very
		// instance.
		ReSTDetails read = details("READ", "/quotes/{id}");
		AnnotationConfigApplicationContext declared = new AnnotationConfigApplicationContext();
		declared.getBeanFactory().registerSingleton("quoteRead", read);
		declared.getBeanFactory().registerSingleton("quoteCreate", details("CREATE", "/quotes"));
		// This context holds only the two descriptor singletons and the provider, with no Mongo,
		// so whatever the provider returns comes from those beans.
		declared.register(MemoryServiceContextProvider.class);
		declared.refresh();
		MemoryServiceContextProvider provider = declared.getBean(MemoryServiceContextProvider.class);
		assertSame(read, provider.retrieveServiceContexts("acme", "quote", "READ").get(0).getServiceDetails());
		// The two registered descriptors differ in action, so CREATE gets exactly one context.
		assertEquals(1, provider.retrieveServiceContexts("acme", "quote", "CREATE").size());
		declared.close();
	}
}
