/*
 * Runs a chain of downstream calls for one client, service and action. It asks the context
 * provider for the contexts, builds a SOAP or ReST caller for each one, and feeds each caller's
 * returned object to the next, so later calls see fields mapped back by earlier ones.
 */
package com.ralnotec;

import com.ralnotec.caller.ReSTServiceCaller;
import com.ralnotec.caller.SOAPServiceCaller;
import com.ralnotec.context.ServiceContext;
import com.ralnotec.context.ServiceContextProvider;
import com.ralnotec.exception.BadDownstreamResponseException;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.header.MongoHeaderExtensionProvider;
import com.ralnotec.service.ServiceMappingProperty;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * This is the service invocation class.
 * It reads the service set configured for a client, service and action.
 * 
 */
@Service
public class ServiceInvoker<S> {
	
    protected final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
    public ServiceContextProvider serviceDetailsProvider;

	@Autowired
	ServiceMappingProperty serviceFieldsProvider;

	@Autowired
	MongoHeaderExtensionProvider headerProvider;

	/**
	 * Calls each configured service in turn, passing the result of one
	 * call on as the source of the next.
	 */
	public S invokeServiceSet(S source, String client, String serviceName, String serviceAction)
	throws InvalidProjectConfigException, BadDownstreamResponseException{

        log.debug("Entering the method");
		// Contexts run in the order this list gives them; an empty list makes the method return
		// source unchanged.
		List<ServiceContext> sContexts = serviceDetailsProvider.retrieveServiceContexts(client,serviceName,serviceAction);
		
        log.debug("Got some contexts for the service and client: "+sContexts.size());
		
		for(ServiceContext context:sContexts) {

			ServiceDetails details = context.getServiceDetails();
			// Any type other than SOAP, including REST, goes to the ReST caller.
			if(details.getType().equals(ServiceDetails.ServiceType.SOAP)) {

				// A new caller is built for each context, and every caller shares the same
				// injected mapping and header providers.
				SOAPServiceCaller<S> caller= new SOAPServiceCaller<S>(context, serviceFieldsProvider, headerProvider);
				source = caller.commenceCall(source);

			} else {

                ReSTServiceCaller<S> caller = new ReSTServiceCaller<S>(context, serviceFieldsProvider, headerProvider);
				source = caller.commenceCall(source);
			}
		}
		
		return source;
	}
}
