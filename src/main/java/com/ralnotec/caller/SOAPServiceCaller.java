package com.ralnotec.caller;

import com.ralnotec.SOAPDetails;
import com.ralnotec.ServiceObjKey;
import com.ralnotec.context.ServiceContext;
import com.ralnotec.dynamicobject.BeanDynamicObject;
import com.ralnotec.dynamicobject.DynamicObject;
import com.ralnotec.exception.BadDownstreamResponseException;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.HeaderExtension;
import com.ralnotec.header.MongoHeaderExtensionProvider;
import com.ralnotec.models.ServiceSourceBean;
import com.ralnotec.models.ServiceTargetBean;
import com.ralnotec.service.ServiceMappingProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * SOAP caller: maps the adapter bean onto the configured request object, sends it as a SOAP 1.1
 * message through a JAX-WS Dispatch, and maps the reply back onto the same bean.
 */
public class SOAPServiceCaller<S>
		extends AbstractServiceCaller<S, SOAPMessage> {

	public SOAPServiceCaller(ServiceContext serviceContext, ServiceMappingProperty serviceFieldsProvider, MongoHeaderExtensionProvider headerProvider) {
		super(serviceContext, serviceFieldsProvider, headerProvider);
	}

	/**
	 * Finds the mapping by the runtime class of s plus the service name, then by the request class
	 * name, and copies mapped fields from s into the service's request object.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected DynamicObject createRequestObject(S s) throws InvalidProjectConfigException {
		// get classname for request object
		String requestClassName = serviceContext.getServiceDetails().getRequestClass();
		// The key uses the runtime class of s, so a subclass needs its own mapping entry.
		ServiceObjKey objKey = new ServiceObjKey(s.getClass(), serviceContext.getServiceDetails().getServiceName());
		// get (@source) adapter request properties corresponding to request object
		ServiceSourceBean sourceToSoapClass = serviceFieldsProvider.get(objKey);
		// from this class, get the target (@downstream) service fields
		ServiceTargetBean sourceToSoapFields = sourceToSoapClass.getDownstreamMappings().get(requestClassName);
		log.debug("Got a bean: " + sourceToSoapClass + " and target: " + sourceToSoapFields);
		// wrap the source bean so it can be read as a dynamic object
		BeanWrapper sourceWrapper = new BeanWrapperImpl(s);
		// Auto-grow makes nested paths create their intermediate objects instead of failing on a
		// null parent.
		sourceWrapper.setAutoGrowNestedPaths(true);
		DynamicObject sourceBean = new BeanDynamicObject(sourceWrapper);
		// Any NullPointerException raised while mapping is reported as a configuration error
		// naming requestClassName.
		try {
			// map all the fields in the request object
			return mapObjects(sourceToSoapFields, sourceBean, serviceContext.getServiceDetails().getRequestObject());
		} catch (NullPointerException npe)
		{
			log.error("Class name mapping referenced a class that hasn't been configured: " + requestClassName);
			throw new InvalidProjectConfigException("Class name mapping referenced a class that hasn't been configured: " + requestClassName);
		}
	}

	/**
	 * Maps the SOAP reply onto s. The mapping is looked up under the configured response class,
	 * then under the canonical class name of s as the target.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected S createResponseObject(Object response, S s) throws InvalidProjectConfigException, BadDownstreamResponseException, SOAPException {
		// create invoker for source response object
		BeanWrapper sourceWrapper = new BeanWrapperImpl(s);
		sourceWrapper.setAutoGrowNestedPaths(true);
		DynamicObject sourceBean = new BeanDynamicObject(sourceWrapper);
		ServiceObjKey objKey = null;
		// A response class name that can't be loaded is treated as a configuration error, not a
		// downstream one.
		try {
			// key for the configured response class of this service
			objKey = new ServiceObjKey(Class.forName(serviceContext.getServiceDetails().getResponseClass()), serviceContext.getServiceDetails().getServiceName());
		} catch (ClassNotFoundException cnfe)
		{
			log.error("Couldnt find class for response: " + cnfe.getLocalizedMessage());
			throw new InvalidProjectConfigException();
		}
		// prepare properties for the reponse coming back to us - this should be from the perspective of the object on the downstream
		ServiceSourceBean soapToSourceClass = serviceFieldsProvider.get(objKey);
		// pull out the response @downstream mapping - this should be from perspective of the downstream
		ServiceTargetBean soapToSourceFields = soapToSourceClass.getDownstreamMappings().get(s.getClass().getCanonicalName());
		// response must be a SOAPMessage; only the payload, the element inside its SOAP Body, is
		// handed to the context to unmarshal.
		DynamicObject responseTarget = serviceContext.unmarshall(((SOAPMessage)response).getSOAPBody().extractContentAsDocument());
		log.debug("Got a response dynamic: " + responseTarget);
		// The mapped result must adapt a BeanWrapper around an instance of S; a ClassCastException
		// means the reply lacked the expected shape and is reported as a downstream error.
		try {
			// do the mapping to target
			s = (S) ((BeanWrapper)mapObjects(soapToSourceFields, responseTarget, sourceBean).getAdaptedObject()).getWrappedInstance();
		} catch (ClassCastException cce)
		{
			log.error("Didnt get expected response from SOAP service: " + cce.getLocalizedMessage());
			throw new BadDownstreamResponseException(cce.getLocalizedMessage());
		}
		log.debug("Mapped back to adapter: " + s);
		return s;
	}

	/**
	 * Adds one header element per extension class configured for this service. Each class needs a
	 * public constructor taking a Node, and it receives the message's SOAP part, the whole message
	 * as a DOM Document. Every reflection failure becomes a configuration error.
	 */
	@Override
	protected SOAPMessage appendHeaders(SOAPMessage request) throws InvalidProjectConfigException {
		try {
			SOAPHeader header = request.getSOAPHeader();
			List<Class> extClasses = headerProvider.get(serviceContext.getServiceDetails().getServiceName());
			for( Class headerExtClass : extClasses )
			{
				Constructor constructor = headerExtClass.getConstructor(Node.class);
				HeaderExtension<Node, Node> headExt = (HeaderExtension<Node, Node>) constructor.newInstance(request.getSOAPPart());
				// Elements are appended in list order, so the header order follows the provider's
				// list.
				header.appendChild(headExt.getHeaderElement());
			}
		} catch (SOAPException se)
		{
			log.error("Could not get SOAP Header: " + se.getLocalizedMessage());
			se.printStackTrace();
			throw new InvalidProjectConfigException(se.getLocalizedMessage());
		} catch (NoSuchMethodException nsme)
		{
			log.error("Could not find method: " + nsme.getLocalizedMessage());
			nsme.printStackTrace();
			throw new InvalidProjectConfigException(nsme.getLocalizedMessage());
		} catch ( InstantiationException ie)
		{
			log.error("Could not instantiate header obj: " + ie.getLocalizedMessage());
			ie.printStackTrace();
			throw new InvalidProjectConfigException(ie.getLocalizedMessage());
		} catch (IllegalAccessException iae)
		{
			log.error("Illegal Access: " + iae.getLocalizedMessage());
			iae.printStackTrace();
			throw new InvalidProjectConfigException(iae.getLocalizedMessage());
		} catch (IllegalArgumentException ex)
		{
			log.error("Illegal Argument: " + ex.getLocalizedMessage());
			ex.printStackTrace();
			throw new InvalidProjectConfigException(ex.getLocalizedMessage());
		} catch (InvocationTargetException ex)
		{
			log.error("Bad Target: " + ex.getLocalizedMessage());
			ex.printStackTrace();
			throw new InvalidProjectConfigException(ex.getLocalizedMessage());
		}
		return request;
	}

	/**
	 * Builds the SOAP 1.1 request, sends it synchronously and maps the reply back onto s.
	 */
	@Override
	protected S executeService(S s) throws InvalidProjectConfigException, BadDownstreamResponseException {

        try {
			SOAPDetails details = (SOAPDetails)serviceContext.getServiceDetails();
			// The service and port QNames are the details' qualified names: local names only,
			// with no namespace, unless set with one. The port is bound to the configured service URL.
			Service service = Service.create(details.getQserviceName());
            service.addPort(details.getQportName(), SOAPBinding.SOAP11HTTP_BINDING, details.getServiceUrl().toExternalForm());

            // In MESSAGE mode the whole envelope is sent and returned as is, so the header and
            // body built here are exactly what goes over the wire.
            Dispatch<SOAPMessage> dispatch = service.createDispatch(details.getQportName(), SOAPMessage.class, Service.Mode.MESSAGE);

			// create SOAPMessage request
            MessageFactory mfr = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
            SOAPMessage request = mfr.createMessage();
            SOAPPart part = request.getSOAPPart();

            // obtain the SOAP envelope (if we want to deal with the namespace)
            part.getEnvelope();
			// The body is taken before headers are added. appendHeaders returns the same message,
			// so this reference stays valid.
			SOAPBody body = request.getSOAPBody();

			// append headers
			request = appendHeaders(request);

			// The context marshals the request object into a fresh DOM document. Its root element
			// then becomes the body content.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().newDocument();
			serviceContext.marshall(doc);
			body.addDocument(doc);

			// Save changes to request
            request.saveChanges();
			// Writing the message out is best effort; an IOException is ignored so it never stops
			// the call. Bytes are decoded with the platform default charset.
			try {
				ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
				request.writeTo(arrayStream);
				System.out.println("The SOAP message: " + new String(arrayStream.toByteArray()));
			} catch (IOException ioe ) { log.error("Caught an IO Error when trying to write out the message to logs.  Ignore."); }
			// Invoke the operation
            SOAPMessage response = dispatch.invoke(request);
			// Same best-effort dump for the reply before it is mapped.
			try {
				ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
				response.writeTo(arrayStream);
				System.out.println("The SOAP response: " + new String(arrayStream.toByteArray()));
			} catch (IOException ioe) {
				log.error("Caught an IO Error when trying to write out the message to logs.  Ignore.");
			}
			return createResponseObject(response, s);
        } catch (SOAPException se)
		{
			log.error("Got an exception on SOAP components: " + se.getLocalizedMessage());
			throw new InvalidProjectConfigException();
		} catch (ParserConfigurationException pce)
		{
			log.error("Error parsing Service XML: " + pce.getLocalizedMessage());
			throw new InvalidProjectConfigException();
		}
	}

	/**
	 * Entry point. Both steps read the request and response objects held by serviceContext.
	 */
	@Override
	public S commenceCall(final S s) throws InvalidProjectConfigException, BadDownstreamResponseException {
		// The cast assumes SOAP details; any other kind of details throws ClassCastException here.
		SOAPDetails details = (SOAPDetails)serviceContext.getServiceDetails();
		log.debug("SOAPDetails: " + details.toString());
		log.debug("getting beans for " +  s.getClass().getCanonicalName());
		log.debug("context classname: " + serviceContext.getServiceDetails().getResponseObject().getAdaptedObject().getClass());
		createRequestObject(s);
		return executeService(s);
	}
}
