/*
 * Binds one configured service's details to turning its request into a wire form and a downstream
 * response into a DynamicObject.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.dynamicobject.DynamicObject;
import com.ralnotec.exception.InvalidProjectConfigException;

public interface ServiceContext {
	ServiceDetails getServiceDetails();
	void setServiceDetails(ServiceDetails serviceDetails);
	void marshall(Object request) throws InvalidProjectConfigException;
	DynamicObject unmarshall(Object response) throws InvalidProjectConfigException;
}
