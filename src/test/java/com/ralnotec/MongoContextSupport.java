/*
 * Gives each test class its own in-memory MongoDB. startMongo binds the server, then publishes its
 * host and port as the mongo.host and mongo.port system properties, so a context made afterwards
 * by startContext connects to it. JUnit 4 runs this superclass @BeforeClass before a subclass's,
 * so subclasses may call startContext from their own. The helpers build mapping beans and insert
 * header documents for the tests to store before refreshing the context.
 */
package com.ralnotec;

import com.ralnotec.models.ServiceSourceBean;
import com.ralnotec.models.ServiceTargetBean;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Runs each test class against its own in-memory MongoDB, started in the test's process, and loads
 * the project's root context against it.
 */
public abstract class MongoContextSupport {

	/**
	 * Static, so it is replaced for each test class and stopped after that class.
	 */
	private static MongoServer mongo;

	@BeforeClass
	public static void startMongo() {
		mongo = new MongoServer(new MemoryBackend());
		// The address actually bound is read back, so host and port come from the running server,
		// not from fixed values.
		InetSocketAddress address = mongo.bind();
		System.setProperty("mongo.host", address.getHostString());
		System.setProperty("mongo.port", String.valueOf(address.getPort()));
	}

	@AfterClass
	public static void stopMongo() {
		mongo.shutdownNow();
	}

	protected static ClassPathXmlApplicationContext startContext() {
		return new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	/** A mapping of a service onto targetClass; pairs are source property, target property. */
	protected static ServiceSourceBean mapping(String serviceName, String targetClass, String... pairs) {
		// Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException, and a
		// repeated source property keeps its last target.
		Map<String, String> properties = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			properties.put(pairs[i], pairs[i + 1]);
		}
		ServiceTargetBean target = new ServiceTargetBean();
		target.setTargetClass(targetClass);
		target.setPropertyMappings(properties);
		ServiceSourceBean source = new ServiceSourceBean();
		source.setServiceName(serviceName);
		// A singleton map, so each source bean carries exactly one target, keyed by its class
		// name.
		source.setDownstreamMappings(Collections.singletonMap(targetClass, target));
		return source;
	}

	protected static void storeHeaders(ApplicationContext context, String serviceName, Class... extensions) {
		ServiceHeaders headers = new ServiceHeaders();
		headers.setServiceName(serviceName);
		headers.setHeaderExtensions(Arrays.<Class>asList(extensions));
		// insert always adds a new document; calling this twice for one service stores two.
		context.getBean(MongoTemplate.class).insert(headers);
	}
}
