/*
 * Context for non-SOAP services that does no XML binding. Creation gives the details a new, empty
 * ReSTDynamicObject as request object, and unmarshall wraps the raw response unchanged.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.dynamicobject.DynamicObject;
import com.ralnotec.dynamicobject.ReSTDynamicObject;
import com.ralnotec.exception.InvalidProjectConfigException;

public class ReSTServiceContext implements ServiceContext {

	private ServiceDetails serviceDetails;

	protected ReSTServiceContext() {
	}

	public static ServiceContext createContext(ServiceDetails details) throws InvalidProjectConfigException
	{
		ServiceContext context = new ReSTServiceContext();
		try {
			//set the incoming request
			DynamicObject dynO = new ReSTDynamicObject();
			details.setRequestObject(dynO);
			context.setServiceDetails(details);
			return context;
		}
		catch(Exception exe){
			// Failures are rethrown as configuration errors that keep the cause's message.
			throw new InvalidProjectConfigException(exe.getLocalizedMessage());
		}
	}

	@Override
	public ServiceDetails getServiceDetails() {
		return serviceDetails;
	}

	@Override
	public void marshall(Object request) throws InvalidProjectConfigException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setServiceDetails(ServiceDetails serviceDetails) {
		this.serviceDetails = serviceDetails;
	}

	@Override
	public DynamicObject unmarshall(Object response) throws InvalidProjectConfigException {
		// Unlike the JAXB context, each call builds a fresh wrapper and replaces the details'
		// response object with it; the response object stays unset until the first call.
		DynamicObject dynO = new ReSTDynamicObject();
		dynO.setAdaptedObject(response);
		serviceDetails.setResponseObject(dynO);
		return dynO;
	}
}
