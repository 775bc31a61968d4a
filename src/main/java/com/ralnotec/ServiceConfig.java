package com.ralnotec;

import java.util.List;
import java.util.Map;

/**
 * Holds the service configuration, keyed by client, service and action.
 */
public class ServiceConfig {

	// Client : : Service : : Action mapping to the config below.
	private Map<String, Map<String, Map<String, List<ServiceDetails>>>> services;

	/**
	 * @return the services
	 */
	public Map<String, Map<String, Map<String, List<ServiceDetails>>>> getServices() {
		return services;
	}

	/**
	 * @param services
	 *            the services to set
	 */
	public void setServices(Map<String, Map<String, Map<String, List<ServiceDetails>>>> services) {
		this.services = services;
	}
}
