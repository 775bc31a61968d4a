/*
 * Looks up the contexts registered for one client, service name and action triple.
 */
package com.ralnotec.context;

import com.ralnotec.exception.InvalidProjectConfigException;

import java.util.List;

public interface ServiceContextProvider {
	List<ServiceContext> retrieveServiceContexts( String client, String serviceName, String serviceAction ) throws InvalidProjectConfigException;
}
