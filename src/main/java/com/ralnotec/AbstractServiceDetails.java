/*
 * Stores the shared settings of one downstream service call and backs every getter and setter that
 * ServiceDetails declares, so concrete kinds such as SOAPDetails only add their own fields. Values
 * go in through the setters, whether from configuration loading or from code, and callers read
 * them back. The fields are protected so subclasses can read them directly, as the SOAPDetails
 * toString does.
 */
package com.ralnotec;

import com.ralnotec.dynamicobject.DynamicObject;

import java.net.URL;
import java.util.List;

public abstract class AbstractServiceDetails implements ServiceDetails {

	protected String id;

	protected String serviceName;

	protected URL serviceUrl;

	protected URL dataTypeUrl;

	protected String requestClass;

	protected String responseClass;

	/**
	 * ReSTServiceCaller maps request fields into this object in place and then sends its adapted
	 * object as the HTTP body, so it is changed on every call.
	 */
	protected DynamicObject requestObject;

	protected DynamicObject responseObject;

	protected String serviceClient;

	protected ServiceAction action;

	/**
	 * There is no default here; SOAPDetails sets it to SOAP in its constructor, and ServiceInvoker
	 * chooses the caller by it.
	 */
	protected ServiceType type;

	protected List<String> headerImpls;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getRequestClass() {
		return requestClass;
	}

	@Override
	public void setRequestClass(String requestClass) {
		this.requestClass = requestClass;
	}

	@Override
	public String getResponseClass() {
		return responseClass;
	}

	@Override
	public void setResponseClass(String responseClass) {
		this.responseClass = responseClass;
	}

	@Override
	public URL getDataTypeUrl() {
		return dataTypeUrl;
	}

	@Override
	public void setDataTypeUrl(URL dataTypeUrl) {
		this.dataTypeUrl = dataTypeUrl;
	}

	@Override
	public URL getServiceUrl() {
		return serviceUrl;
	}

	@Override
	public void setServiceUrl(URL serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	@Override
	public ServiceAction getAction() {
		return action;
	}

	@Override
	public void setAction(ServiceAction action) {
		this.action = action;
	}

	@Override
	public ServiceType getType() {
		return type;
	}

	@Override
	public void setType(ServiceType type) {
		this.type = type;
	}

	@Override
	public String getServiceClient() {
		return serviceClient;
	}

	@Override
	public void setServiceClient(String serviceClient) {
		this.serviceClient = serviceClient;
	}

	@Override
	public DynamicObject getRequestObject() {
		return requestObject;
	}

	@Override
	public void setRequestObject(DynamicObject requestObject) {
		this.requestObject = requestObject;
	}

	@Override
	public DynamicObject getResponseObject() {
		return responseObject;
	}

	@Override
	public void setResponseObject(DynamicObject responseObject) {
		this.responseObject = responseObject;
	}

	/**
	 * This is not part of ServiceDetails, so code holding only the interface cannot reach it.
	 */
	public List<String> getHeaderImpls() {
		return headerImpls;
	}

	public void setHeaderImpls(List<String> headerImpls) {
		this.headerImpls = headerImpls;
	}
}
