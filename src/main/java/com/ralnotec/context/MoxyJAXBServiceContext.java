/*
 * Backs a SOAP service with a JAXB context generated at runtime from the XSD at the details'
 * data-type URL. createContext builds that context, creates dynamic request and response entities
 * named by the details' request and response classes, stores them on the details wrapped as
 * SOAPDynamicObjects, and makes a marshaller and an unmarshaller. marshall then writes the stored
 * request entity into a DOM Document, and unmarshall binds a response node into the stored
 * response object. Both rely on createContext having set the details and the marshallers first.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.dynamicobject.DynamicObject;
import com.ralnotec.dynamicobject.SOAPDynamicObject;
import com.ralnotec.exception.InvalidProjectConfigException;

import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.eclipse.persistence.dynamic.DynamicEntity;
import org.eclipse.persistence.jaxb.dynamic.DynamicJAXBContext;
import org.eclipse.persistence.jaxb.dynamic.DynamicJAXBContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * These should be for the individual services that are to be IO'd
 */
public class MoxyJAXBServiceContext implements ServiceContext {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private JAXBContext jaxbContext;
	private Marshaller marshaller;
	private Unmarshaller unmarshaller;
	private ServiceDetails serviceDetails;

	/**
	 * Passed to the XSD compiler to resolve entities the schema refers to; returning null leaves
	 * the parser's default resolution in place.
	 */
	EntityResolver entityResolver = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			URL url = null;
			try {
				/*
				 * "systemId" is the variable here containing the path or http url to the XSD
				 */
				if (publicId == null) return null;
				System.out.println("Entity resolving systemID... " + publicId);
				url = new URL(systemId);
				// The system id is parsed as a URL and handed back as the input source's system
				// id, so the parser fetches it itself; a malformed id lands in the catch and also
				// yields null.
				return new InputSource(url.toURI().toString());
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	};

	/**
	 * Protected so instances come from createContext with all fields set.
	 */
	protected MoxyJAXBServiceContext() {
	}

	public static ServiceContext createContext(ServiceDetails details) throws InvalidProjectConfigException
	{
		System.out.println("Static Method SOAPDetails: " + details.toString());
		MoxyJAXBServiceContext serviceContext = new MoxyJAXBServiceContext();
		try {
			System.out.println("Creating the XSD context");
			// The schema is read whole here, so its stream is closed once the context is built.
			try (InputStream xsd = details.getDataTypeUrl().openStream()) {
				serviceContext.jaxbContext = DynamicJAXBContextFactory.createContextFromXSD(
						xsd, serviceContext.entityResolver, null, null);
			}
			System.out.println("Got it: " + serviceContext.toString());
			// The request and response class names are looked up as types generated from the
			// schema.
			DynamicEntity dynamicRequest = ((DynamicJAXBContext) serviceContext.jaxbContext).newDynamicEntity(details.getRequestClass());
			System.out.println("reqeuest object created");
			details.setRequestObject(new SOAPDynamicObject(dynamicRequest, (DynamicJAXBContext)serviceContext.jaxbContext));
			System.out.println("Got it: " + serviceContext.toString());
			DynamicEntity dynamicResponse = ((DynamicJAXBContext) serviceContext.jaxbContext).newDynamicEntity(details.getResponseClass());
			System.out.println("Creating the XSD context");
			details.setResponseObject(new SOAPDynamicObject(dynamicResponse, (DynamicJAXBContext)serviceContext.jaxbContext));
			System.out.println("Got it: " + serviceContext.toString());
			serviceContext.setServiceDetails(details);
			// The marshaller and unmarshaller come from the same context, so they share the
			// generated types.
			serviceContext.marshaller = serviceContext.jaxbContext.createMarshaller();
			serviceContext.unmarshaller = serviceContext.jaxbContext.createUnmarshaller();
			return serviceContext;
		}
		catch(Exception ex)
		{
			// Any failure while reading the schema or building the entities becomes a
			// configuration exception with no message.
			throw new InvalidProjectConfigException();
		}
	}

	@Override
	public void marshall(Object request) throws InvalidProjectConfigException {
		try {
			// The argument must be a Document; anything else throws ClassCastException, which is
			// not turned into a configuration error.
			Document document = (Document) request;
			marshaller.marshal(serviceDetails.getRequestObject().getAdaptedObject(), document);
		} catch (JAXBException jaxbe) {
			log.error("Couldnt umarshall response: " + jaxbe.getLocalizedMessage());
			throw new InvalidProjectConfigException();
		}
	}

	@Override
	public DynamicObject unmarshall(Object response) throws InvalidProjectConfigException {
		try {
			Node node = (Node) response;
			// The class of the stored response entity tells the unmarshaller what to bind; the
			// entity is the value of the JAXBElement it returns. The shared response object is
			// overwritten and returned, so every call reuses the same DynamicObject.
			DynamicObject dynO = serviceDetails.getResponseObject();
			dynO.setAdaptedObject(((JAXBElement) unmarshaller.unmarshal(node, dynO.getAdaptedObject().getClass())).getValue());
			return dynO;
		} catch (JAXBException jaxbe) {
			log.error("Couldnt umarshall response: " + jaxbe.getLocalizedMessage());
			throw new InvalidProjectConfigException();
		}
	}

	@Override
	public ServiceDetails getServiceDetails() {
		return serviceDetails;
	}

	@Override
	public void setServiceDetails(ServiceDetails serviceDetails) { this.serviceDetails = serviceDetails; }
}
