/*
 * Spring component that fills the context index at startup from the service details returned by
 * ServiceDetailsService, building one context per detail.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.modifier.ServiceDetailsService;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MongoServiceContextProvider extends AbstractServiceContextProvider {

	@Autowired
	ServiceDetailsService serviceDetailsService;

	@PostConstruct
	public void init() throws InvalidProjectConfigException
	{
		// All stored details are loaded in one call before any context is built; a build failure
		// below does not stop init from returning.
		List<ServiceDetails> serviceDetails = serviceDetailsService.getAllServiceDetails();
		for(ServiceDetails details : serviceDetails)
		{
			try {
				log.debug("Request Class****" + details.getRequestClass());
				buildServiceFinder(details);
			}
			catch(InvalidProjectConfigException ipce)
			{
				//TODO - trigger a fail here?
				log.error("Couldnt build the service for " + details.getServiceName() + " service.  This should be investigated.");
			}
		}
	}


}
