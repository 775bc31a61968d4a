/*
 * Tests the service-details REST endpoints through MockMvc. The web context is built from the
 * dispatcher-servlet XML and takes the Mongo-backed root context from startContext as its parent.
 * store sends a JSON body with PUT and parses the reply as a map, and query sends a GET and parses
 * the reply as a list. All tests share these contexts and their stored documents, so the restart
 * test deletes its own documents before it ends.
 */
package com.ralnotec.modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.ralnotec.MongoContextSupport;
import com.ralnotec.context.MongoServiceContextProvider;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.util.NestedServletException;

public class ServiceDetailsControllerTest extends MongoContextSupport {

	/**
	 * The URL holds an {id} placeholder and urlParams maps it to quoteId; the READ query checks
	 * that this nested map comes back intact.
	 */
	private static final String REST = "{\"type\":\"REST\",\"serviceUrl\":\"http://localhost/quotes/{id}\",\"urlParams\":{\"id\":\"quoteId\"}}";
	/**
	 * Carries portName instead of urlParams, to show that the SOAP fields are kept as well.
	 */
	private static final String SOAP = "{\"type\":\"SOAP\",\"serviceUrl\":\"http://localhost/soap\",\"portName\":\"QuotePort\"}";

	private static ClassPathXmlApplicationContext root;
	private static XmlWebApplicationContext servlet;
	private static MockMvc mvc;
	private static ObjectMapper json = new ObjectMapper();

	@BeforeClass
	public static void start() {
		root = startContext();
		servlet = new XmlWebApplicationContext();
		servlet.setParent(root);
		// With FileSystemResourceLoader the base path src/main/webapp is resolved against the
		// working directory, so these tests must run from the project root.
		servlet.setServletContext(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
		servlet.setConfigLocation("/WEB-INF/dispatcher-servlet.xml");
		// Refresh only after the parent, servlet context and config location are set; the MockMvc
		// below is built from the refreshed context.
		servlet.refresh();
		mvc = MockMvcBuilders.webAppContextSetup(servlet).build();
	}

	@AfterClass
	public static void stop() {
		// The child closes before the root it depends on.
		servlet.close();
		root.close();
	}

	private static Map<String, Object> store(String path, String body) throws Exception {
		// The status is not checked, so a failing PUT shows up as a JSON parse error or a missing
		// field.
		String answer = mvc.perform(put(path).contentType(MediaType.APPLICATION_JSON).content(body))
				.andReturn().getResponse().getContentAsString();
		return json.readValue(answer, Map.class);
	}

	private static List<Map<String, Object>> query(String path) throws Exception {
		return json.readValue(mvc.perform(get(path)).andReturn().getResponse().getContentAsString(), List.class);
	}

	@Test
	public void storedDetailsComeBackFilteredByEachPathLevel() throws Exception {
		Map<String, Object> rest = store("/serviceDetails/acme/quote/READ", REST);
		assertNotNull(rest.get("id"));
		assertEquals("REST", rest.get("type"));
		// serviceName is filled from the path, because the body never carries it.
		assertEquals("quote", rest.get("serviceName"));
		Map<String, Object> soap = store("/serviceDetails/acme/quote/CREATE", SOAP);
		assertEquals("SOAP", soap.get("type"));
		assertEquals("QuotePort", soap.get("portName"));
		store("/serviceDetails/acme/policy/READ", REST);
		store("/serviceDetails/other/quote/READ", REST);

		// Trace: the four PUTs all fall under /serviceDetails/. Three are under acme (quote READ,
		// quote CREATE and policy READ), two under acme/quote, and one under acme/quote/READ.
		assertEquals(4, query("/serviceDetails/").size());
		assertEquals(3, query("/serviceDetails/acme").size());
		assertEquals(2, query("/serviceDetails/acme/quote").size());
		List<Map<String, Object>> read = query("/serviceDetails/acme/quote/READ");
		assertEquals(1, read.size());
		assertEquals(rest.get("id"), read.get(0).get("id"));
		assertEquals("quoteId", ((Map) read.get(0).get("urlParams")).get("id"));
		List<Map<String, Object>> create = query("/serviceDetails/acme/quote/CREATE");
		assertEquals(soap.get("id"), create.get(0).get("id"));
		assertEquals("SOAP", create.get(0).get("type"));
	}

	/**
	 * An action outside the accepted set fails inside the controller, and MockMvc rethrows that
	 * failure wrapped in NestedServletException instead of returning an error status.
	 */
	@Test(expected = NestedServletException.class)
	public void unknownActionIsRefused() throws Exception {
		query("/serviceDetails/acme/quote/PATCH");
	}

	@Test
	public void applicationStartsAgainAfterAClientLevelPut() throws Exception {
		// PUTs at the client-only and client/service levels are accepted and store documents with
		// partial keys.
		store("/serviceDetails/late", REST);
		store("/serviceDetails/late/quote", REST);
		store("/serviceDetails/late/quote/DELETE", REST);
		// A second root context checks that startup still works with those partial documents
		// stored. Of the three late documents, only the full DELETE one matches the lookup.
		ClassPathXmlApplicationContext restarted = startContext();
		try {
			assertEquals(1, restarted.getBean(MongoServiceContextProvider.class)
					.retrieveServiceContexts("late", "quote", "DELETE").size());
		} finally {
			restarted.close();
			// Removing every late document keeps the other test's count of 4 at /serviceDetails/
			// true, whatever order the tests run in.
			ServiceDetailsRepository repository = root.getBean(ServiceDetailsRepository.class);
			repository.delete(repository.findByServiceClient("late"));
		}
	}
}
