/*
 * A REST service descriptor whose constructor fixes its type to REST. Besides the inherited URL
 * and request and response classes, it carries the mapping from URL template variables to source
 * properties, and the values filled in for one call.
 */
package com.ralnotec;

import java.util.HashMap;
import java.util.Map;

/**
 * REST descriptor. urlParams maps each URL template variable to the source property that supplies
 * it; urlValues holds the values ReSTServiceCaller filled in for the current call.
 */
public class ReSTDetails extends AbstractServiceDetails {

	/**
	 * Starts as an empty map rather than null, so a descriptor that never gets setUrlParams has no
	 * template variables to fill.
	 */
	private Map<String, String> urlParams = new HashMap<String, String>();

	/**
	 * Null until a caller fills it for a call.
	 */
	private Map<String, String> urlValues;

	/**
	 * The type is fixed to REST here so that ServiceInvoker sends this descriptor to the ReST
	 * caller.
	 */
	public ReSTDetails() {
		type = ServiceType.REST;
	}

	@Override
	public String toString() {
		// Leaves out urlValues and the type.
		return "URL: " + serviceUrl + ", urlParams: " + urlParams + ", requestClass: " + requestClass
				+ ", responseClass: " + responseClass;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(Map<String, String> urlParams) {
		this.urlParams = urlParams;
	}

	public Map<String, String> getUrlValues() {
		return urlValues;
	}

	public void setUrlValues(Map<String, String> urlValues) {
		this.urlValues = urlValues;
	}
}
