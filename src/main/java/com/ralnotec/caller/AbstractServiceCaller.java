/*
 * Base for callers of one downstream service, holding the context, field mappings and header
 * provider that each caller needs, plus the shared field copy routine. Subclasses supply the
 * steps: build the request from the source, add headers to the transport request, execute the
 * call, and map the reply back onto the source.
 */
package com.ralnotec.caller;

import com.ralnotec.FieldMappingProvider;
import com.ralnotec.context.ServiceContext;
import com.ralnotec.dynamicobject.DynamicObject;
import com.ralnotec.exception.BadDownstreamResponseException;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.MongoHeaderExtensionProvider;
import com.ralnotec.models.ServiceTargetBean;
import com.ralnotec.service.ServiceMappingProperty;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("rawtypes")
public abstract class AbstractServiceCaller<S, M> implements ServiceCaller<S, M> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

	// this attribute would describe all the 
	// details pertaining to a particular service call.
	protected ServiceContext serviceContext;

	// field mappings between source beans and the service's beans.
	protected FieldMappingProvider serviceFieldsProvider;

	// the Mongo provider
	protected MongoHeaderExtensionProvider headerProvider;

	/**
	 * @param serviceContext
	 */
	public AbstractServiceCaller(ServiceContext serviceContext, ServiceMappingProperty serviceFieldsProvider, MongoHeaderExtensionProvider headerProvider) {
		this.serviceContext = serviceContext;
		this.serviceFieldsProvider = serviceFieldsProvider;
		this.headerProvider = headerProvider;
	}

	/**
	 * Copies values field by field: each mapping key names a property read from sourceObject, and
	 * its value names the property written on targetObject. For example, {"name":
	 * "customer.fullName"} copies the source's name into the target's customer.fullName. The
	 * target is changed in place and also returned.
	 */
	protected DynamicObject mapObjects(ServiceTargetBean targetBeanMappings, DynamicObject sourceObject,
			DynamicObject targetObject) {

        log.debug("Properties defined? "+targetBeanMappings.getTargetClass()+"::"+targetBeanMappings.getPropertyMappings());

        // Returns null, rather than the unchanged target, when no mapping table is configured; an
        // empty table instead returns the target untouched.
        if(targetBeanMappings.getPropertyMappings() == null){
            log.error("No Property Mappings defined for the target bean");
            return null;
        }

		for (Map.Entry<String, String> mappings : targetBeanMappings.getPropertyMappings().entrySet()) {
            log.debug("Reading the source bean's field: "+mappings.getKey()+ " and setting it to the target bean's field: "+mappings.getValue());
			Object sourceFldVal = sourceObject.get(mappings.getKey());
            log.debug("Mappings: " + mappings.getValue() + "...SourceFld: " + sourceFldVal);

            // A null source value is written as null and overwrites whatever the target held.
            targetObject.set(mappings.getValue(), sourceFldVal);
            log.debug("Got a value from source: "+sourceFldVal+" and set it onto the target as: "+ targetObject.get(mappings.getValue()));
		}
		return targetObject;
	}

	abstract protected DynamicObject createRequestObject(S source)throws InvalidProjectConfigException;

	abstract protected S createResponseObject(Object response, S source)throws Exception;

	abstract protected M appendHeaders(M request)throws InvalidProjectConfigException;
	
	abstract protected S executeService(S source)throws InvalidProjectConfigException, BadDownstreamResponseException;

}
