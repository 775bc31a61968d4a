package com.ralnotec;

import com.ralnotec.dynamicobject.DynamicObject;

import java.net.URL;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * The "type" property chooses the subclass during JSON binding: "SOAP" gives SOAPDetails and
 * "REST" gives ReSTDetails. These names match the ServiceType constants.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = SOAPDetails.class, name = "SOAP"), @JsonSubTypes.Type(value = ReSTDetails.class, name = "REST") })
public interface ServiceDetails {

	/**
	 * The MongoDB id that ServiceDetailsRepository keys the stored details by.
	 */
	String getId();

	void setId(String id);

	/**
	 * getRequestClass.
	 * 
	 * @return the requestClass
	 */
	String getRequestClass();

	/**
	 * setRequestClass.
	 * 
	 * @param requestClass
	 *            the requestClass to set
	 */
	void setRequestClass(String requestClass);

	/**
	 * getResponseClass.
	 * 
	 * @return the responseClass
	 */
	String getResponseClass();

	/**
	 * setResponseClass.
	 * 
	 * @param responseClass
	 *            the responseClass to set
	 */
	void setResponseClass(String responseClass);

	URL getServiceUrl();

	void setServiceUrl(URL serviceUrl);

	URL getDataTypeUrl();

	void setDataTypeUrl(URL dataTypeUrl);

	ServiceAction getAction();

	void setAction(ServiceAction action);

	ServiceType getType();

	void setType(ServiceType type);

	String getServiceName();

	void setServiceName(String serviceName);

	/**
	 * getServiceClient.
	 * 
	 * @return the serviceClient
	 */
	String getServiceClient();

	/**
	 * setServiceClient.
	 * 
	 * @param serviceClient
	 *            the serviceClient to set
	 */
	void setServiceClient(String serviceClient);

	/**
	 * Get the requestObject.
	 *
	 * @return the requestObject
	 */
	DynamicObject getRequestObject();

	/**
	 * Set the requestObject
	 *
	 * @param requestObject
	 *            the requestObject to set
	 */
	void setRequestObject(DynamicObject requestObject);

	/**
	 * Get the responseObject.
	 *
	 * @return the responseObject
	 */
	DynamicObject getResponseObject();

	/**
	 * Set the responseObject
	 *
	 * @param responseObject
	 *            the responseObject to set
	 */
	void setResponseObject(DynamicObject responseObject);

	/**
	 * ServiceType.
	 */
	public static enum ServiceType {
		REST, SOAP
	}

	/**
	 * ServiceAction.
	 */
	public static enum ServiceAction {
		/**
		 * ReSTServiceCaller turns these into GET, POST, PUT and DELETE. For READ and DELETE it
		 * also builds no request body.
		 */
		CREATE, READ, UPDATE, DELETE
	}
}
