/*
 * Fills the context index at startup from every ServiceDetails bean Spring injects as a list,
 * logging each detail that fails to build and going on with the rest.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.exception.InvalidProjectConfigException;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class MemoryServiceContextProvider extends AbstractServiceContextProvider {

	@Autowired
	List<ServiceDetails> serviceDetails;

	@PostConstruct
	public void init() throws InvalidProjectConfigException
	{
		// A failing detail adds nothing to the index.
		for(ServiceDetails details : serviceDetails)
		{
			try {
				log.debug("Request Class****" + details.getRequestClass());
				buildServiceFinder(details);
			}
			catch(InvalidProjectConfigException ipce)
			{
				log.error("Couldnt build the service for " + details.getServiceName() + " service.  This should be investigated.");
			}
		}
	}
}
