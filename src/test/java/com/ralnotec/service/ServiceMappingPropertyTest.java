/*
 * Tests ServiceMappingProperty, a Mongo-backed mapping store that is also read as a map from
 * ServiceObjKey (core class plus service name) to ServiceSourceBean. saveGSBean, getOneGSBean,
 * getAllGSBeans and deleteGSBean work on the store itself. containsKey, size and keySet only see
 * saved mappings after reloadMappings. A single context, opened once for the class, is shared by
 * all tests, and the header test reads stored extensions back through
 * MongoHeaderExtensionProvider.
 */
package com.ralnotec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnotec.MongoContextSupport;
import com.ralnotec.QuoteBean;
import com.ralnotec.ServiceHeaders;
import com.ralnotec.ServiceObjKey;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.MongoHeaderExtensionProvider;
import com.ralnotec.header.ReSTSecurityHeaderExtension;
import com.ralnotec.models.ServiceSourceBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceMappingPropertyTest extends MongoContextSupport {

	private static ClassPathXmlApplicationContext context;
	private static ServiceMappingProperty mappings;

	@BeforeClass
	public static void start() {
		context = startContext();
		mappings = context.getBean(ServiceMappingProperty.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void savedMappingIsReadListedReloadedAndDeleted() throws Exception {
		Map<String, String> properties = Collections.singletonMap("carrier", "carrierIdentification.carrierShortName");
		mappings.saveGSBean(QuoteBean.class, mapping("quote", "java.util.HashMap", "carrier", "carrierIdentification.carrierShortName"));
		// A second service name for the same class, so QuoteBean ends up with two stored mappings:
		// quote and policy.
		mappings.saveGSBean(QuoteBean.class, mapping("policy", "java.util.HashMap"));
		ServiceObjKey key = new ServiceObjKey(QuoteBean.class, "quote");

		ServiceSourceBean read = mappings.getOneGSBean(QuoteBean.class, "quote");
		assertEquals(QuoteBean.class, read.getCoreClassName());
		assertEquals(properties, read.getDownstreamMappings().get("java.util.HashMap").getPropertyMappings());
		// get already finds the just-saved mapping here, while containsKey below still reports it
		// missing until the reload.
		assertEquals("java.util.HashMap", mappings.get(key).getDownstreamMappings().get("java.util.HashMap").getTargetClass());
		assertEquals(2, mappings.getAllGSBeans().size());

		assertFalse(mappings.containsKey(key));
		mappings.reloadMappings();
		assertTrue(mappings.containsKey(key));
		// Both saved service names are now loaded, which gives 2.
		assertEquals(2, mappings.size());
		assertEquals(new HashSet<>(Arrays.asList(key, new ServiceObjKey(QuoteBean.class, "policy"))), mappings.keySet());

		// Only the class is passed, so both the quote and the policy mappings are removed, which
		// leaves getAllGSBeans empty.
		mappings.deleteGSBean(QuoteBean.class);
		assertNull(mappings.getOneGSBean(QuoteBean.class, "quote"));
		assertTrue(mappings.getAllGSBeans().isEmpty());
	}

	@Test
	public void targetThatIsNoClassIsRefusedAndNothingStored() {
		try {
			// Using ServiceHeaders rather than QuoteBean keeps the null check apart from the other
			// test's data. The unresolvable target class raises InvalidProjectConfigException
			// before anything is stored.
			mappings.saveGSBean(ServiceHeaders.class, mapping("quote", "no.such.Target"));
			fail("saved a mapping to a class that does not exist");
		} catch (InvalidProjectConfigException expected) {
			assertNull(mappings.getOneGSBean(ServiceHeaders.class, "quote"));
		}
	}

	@Test
	public void headerExtensionsStoredForAServiceAreReadBack() {
		storeHeaders(context, "quote", ReSTSecurityHeaderExtension.class);

		MongoHeaderExtensionProvider provider = context.getBean(MongoHeaderExtensionProvider.class);
		assertEquals(Arrays.<Class>asList(ReSTSecurityHeaderExtension.class), provider.get("quote"));
		// A service with no stored extensions gives null, not an empty list.
		assertNull(provider.get("unknown"));
	}
}
