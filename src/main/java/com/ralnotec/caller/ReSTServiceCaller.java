/*
 * Calls one ReST service for a source object. It reads URL parameter values and request fields
 * from the source, sends the request through a RestTemplate with the HTTP method chosen by the
 * action, and copies the reply's fields back onto the source. The shared ReSTDetails carries state
 * between the steps: createRequestObject stores the URL values and fills the request object in
 * place, and executeService then reads both, so commenceCall must run them in that order.
 */
package com.ralnotec.caller;

import com.ralnotec.ReSTDetails;
import com.ralnotec.ServiceDetails;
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

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * Calls a downstream ReST service through a RestTemplate.
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ReSTServiceCaller<S> extends AbstractServiceCaller<S, HttpEntity> {

	// Each caller has its own template, and ServiceInvoker builds a new caller for each context.
	RestTemplate restTemplate = new RestTemplate();

	public ReSTServiceCaller(ServiceContext serviceContext, ServiceMappingProperty serviceFieldsProvider, MongoHeaderExtensionProvider headerProvider) {
		super(serviceContext, serviceFieldsProvider, headerProvider);
	}

	// Resolves each URL template variable: urlParams maps a variable name to a source property
	// path, and the value read there is stored under the variable name on the ReSTDetails for the
	// exchange call. Values are cast, so they must be Strings or null.
	protected void makeURLParamsReady(DynamicObject prefilledValue) {

		Map<String, String> urlParamFields = ((ReSTDetails) serviceContext.getServiceDetails()).getUrlParams();

		Map<String, String> urlParamValues = new HashMap<String, String>();

		log.debug("Service details: " + serviceContext.getServiceDetails().toString());
		for (Map.Entry<String, String> entry : urlParamFields.entrySet()) {
			log.debug("Getting value for uri: " + entry.getKey() + " from the field: " + entry.getValue());
			urlParamValues.put(entry.getKey(), (String) prefilledValue.get(entry.getValue()));
		}

		((ReSTDetails) serviceContext.getServiceDetails()).setUrlValues(urlParamValues);
	}

	/**
	 * 
	 * Mapping source and target beans in the dynamic object implementing class.
	 * 
	 */
	@Override
	protected DynamicObject createRequestObject(S source) throws InvalidProjectConfigException {

		String requestClassName = serviceContext.getServiceDetails().getRequestClass();

		BeanWrapper sourceWrapper = new BeanWrapperImpl(source);
		sourceWrapper.setAutoGrowNestedPaths(true);
		DynamicObject sourceBean = new BeanDynamicObject(sourceWrapper);

		// This runs before the READ and DELETE early return, so those calls still get their URL
		// values.
		makeURLParamsReady(sourceBean);

		// READ and DELETE calls carry no request body to map
		if (ServiceDetails.ServiceAction.READ.equals(serviceContext.getServiceDetails().getAction())
				|| ServiceDetails.ServiceAction.DELETE.equals(serviceContext.getServiceDetails().getAction()))
			return null;
		// Request mappings are found by the source's runtime class plus the service name, then by
		// the request class name within that entry.
		ServiceObjKey objKey = new ServiceObjKey(source.getClass(), serviceContext.getServiceDetails().getServiceName());

		ServiceSourceBean sourceClassMap = serviceFieldsProvider.get(objKey);

        log.debug("request Class Name: "+requestClassName);
		ServiceTargetBean sourceFieldMap = sourceClassMap.getDownstreamMappings().get(requestClassName);

        log.debug("Got a bean: "+sourceClassMap+" and target: "+sourceFieldMap);
		// A null target mapping fails inside mapObjects with a NullPointerException, which is
		// turned into a configuration error naming the request class.
		try {
			return mapObjects(sourceFieldMap, sourceBean, serviceContext.getServiceDetails().getRequestObject());
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			log.error("Class name mapping referenced a class that hasn't been configured: "+requestClassName);
			throw new InvalidProjectConfigException("Class name mapping referenced a class that hasn't been configured: "+requestClassName);
		}
	}

	/**
	 * Takes in the response and maps it back onto the source object.
	 */
	@Override
	protected S createResponseObject(Object response, S source) throws InvalidProjectConfigException {

		// An empty reply body, such as a 204, has nothing to map back, so the source is kept as is.
		if (response == null) {
			return source;
		}
		BeanWrapper sourceWrapper = new BeanWrapperImpl(source);
		sourceWrapper.setAutoGrowNestedPaths(true);
		DynamicObject sourceBean = new BeanDynamicObject(sourceWrapper);

        log.debug("field prov: "+serviceFieldsProvider);
        log.debug("context details: "+serviceContext.getServiceDetails());

		try {
			// The reply mapping is keyed the other way round: by the configured response class and
			// service name, then by the source's canonical class name. A response class name that
			// cannot be loaded becomes a configuration error.
			ServiceObjKey objKey = new ServiceObjKey(Class.forName(serviceContext.getServiceDetails().getResponseClass()), serviceContext.getServiceDetails().getServiceName());
			ServiceSourceBean restToSourceClass = serviceFieldsProvider.get(objKey);
            log.debug("resttosourceclass: "+source.getClass().getCanonicalName());
            ServiceTargetBean restToSourceFields = restToSourceClass.getDownstreamMappings().get(source.getClass().getCanonicalName());

            log.debug("Response fields: "+response.toString());
			// The reply is unmarshalled into a DynamicObject, its fields are copied onto the
			// wrapped source, and the source instance is then taken back out of the BeanWrapper.
			source = (S) ((BeanWrapper) mapObjects(restToSourceFields, serviceContext.unmarshall(response), sourceBean).getAdaptedObject()).getWrappedInstance();

		} catch (ClassNotFoundException cnfe) {
            log.error("Couldnt find class for response: "+cnfe.getLocalizedMessage());
            throw new InvalidProjectConfigException();
		}

		return source;
	}
	
	@Override
	protected HttpEntity appendHeaders(HttpEntity request) 
		throws InvalidProjectConfigException {
		try {
            log.info("Looking up headers");
			List<Class> extClasses = headerProvider.get(serviceContext.getServiceDetails().getServiceName());
			// Each extension needs a public constructor taking an HttpEntity and is built from the
			// request as it stands so far. The request is then rebuilt with the same body and that
			// extension's headers, which replace the earlier headers rather than add to them.
			for(Class headerExtClass: extClasses) {
				Constructor constructor = headerExtClass.getConstructor(HttpEntity.class);
				HeaderExtension<HttpEntity, HttpHeaders> headExt = (HeaderExtension<HttpEntity, HttpHeaders>) constructor.newInstance(request);
                log.debug("Added header: "+headExt.getHeaderElement().toString());
				request = new HttpEntity<>(request.getBody(), headExt.getHeaderElement());
			}
			return request;
		} catch(Exception ex) {
            log.error("Encountered an error trying to add new headers to the request"+ex.getLocalizedMessage());
			ex.printStackTrace();
			throw new InvalidProjectConfigException(ex.getLocalizedMessage());
		}
	}

	// Maps the CRUD action onto the HTTP verb: READ to GET, CREATE to POST, UPDATE to PUT, and
	// DELETE to DELETE.
	protected HttpMethod convertToHttpType() {

		HttpMethod reqMethod = null;
		switch (serviceContext.getServiceDetails().getAction()) {
		case READ:
			reqMethod = HttpMethod.GET;
			break;
		case CREATE:
			reqMethod = HttpMethod.POST;
			break;
		case UPDATE:
			reqMethod = HttpMethod.PUT;
			break;
		case DELETE:
			reqMethod = HttpMethod.DELETE;
			break;
		default:
			reqMethod = HttpMethod.GET;
		}

		return reqMethod;
	}

	@Override
	protected S executeService(S source) throws InvalidProjectConfigException, BadDownstreamResponseException{

		try {
			// The body is the request object's adapted form, filled in place by
			// createRequestObject.
			HttpEntity<HashMap> request = new HttpEntity(serviceContext.getServiceDetails().getRequestObject().getAdaptedObject());
			
			HttpMethod reqMethod = convertToHttpType();
			request = appendHeaders(request);
			// The service URL is used as a template whose variables are filled from the URL values
			// map, and the reply body is read as a HashMap; a failed call arrives as a
			// RestClientException.
			Map response = restTemplate.exchange(serviceContext.getServiceDetails().getServiceUrl().toString(),
					reqMethod, request, HashMap.class, ((ReSTDetails) serviceContext.getServiceDetails()).getUrlValues()).getBody();

			return createResponseObject(response, source);
		} catch (RestClientException rce) {
			log.error("Call to downstream service failed for some reason: "+rce.getLocalizedMessage());
			throw new BadDownstreamResponseException(rce.getLocalizedMessage());
		}
	}


	@Override
	public S commenceCall(S source) throws InvalidProjectConfigException, BadDownstreamResponseException {

		ReSTDetails details = (ReSTDetails) serviceContext.getServiceDetails();
        log.debug("RESTDetails: "+details.toString());

		// Its return value is unused; the call matters because it fills the shared request object
		// and URL values that executeService reads.
		createRequestObject(source);

		return executeService(source);
	}
}
