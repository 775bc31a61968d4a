package com.ralnotec;

import java.util.List;

import javax.persistence.Id;

/**
 * There is one record per service name, because the name is the identifier.
 */
public class ServiceHeaders {

	@Id
	private String serviceName;
	
	/**
	 * Raw classes of header extensions that belong to this service.
	 */
	private List<Class> headerExtensions;

	/**
	 * @return the headerExtensions
	 */
	public List<Class> getHeaderExtensions() {
		return headerExtensions;
	}

	/**
	 * @param headerExtensions the headerExtensions to set
	 */
	public void setHeaderExtensions(List<Class> headerExtensions) {
		this.headerExtensions = headerExtensions;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
