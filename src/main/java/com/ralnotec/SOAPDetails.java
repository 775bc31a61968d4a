package com.ralnotec;

import javax.xml.namespace.QName;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.springframework.data.annotation.Transient;

public class SOAPDetails extends AbstractServiceDetails {

	/**
	 * Kept out of both persistence and JSON, so it is not restored on load. Unless set through its
	 * setter, its getter derives it from webServiceName (the portName likewise for qportName).
	 */
	@Transient
	@JsonIgnore
	private QName qserviceName;

	@Transient
	@JsonIgnore
	private QName qportName;

	private String portName;

	private String webServiceName;

	/**
	 * The type is fixed to SOAP here so that ServiceInvoker sends this descriptor to the SOAP
	 * caller.
	 */
	public SOAPDetails() {
		if (webServiceName != null) {
			qserviceName = new QName(webServiceName);
		}
		if (portName != null) {
			qportName = new QName(portName);
		}
		type = ServiceType.SOAP;
	}

	/* (non-Javadoc)
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// The service URL is labelled as the WSDL and the data type URL as the schema URL.
		return "WSDL: " + serviceUrl + ", schemaUrl: " + dataTypeUrl
				+ ", qserviceName: " + getQserviceName() + ", qportName: "
				+ getQportName() + ", requestClass: " + requestClass
				+ ", responseClass: " + responseClass;
	}

	public QName getQportName() {
		// The constructor runs before the names are filled in, by setters or on load.
		return qportName == null && portName != null ? new QName(portName) : qportName;
	}

	public void setQportName(QName qportName) {
		this.qportName = qportName;
	}

	public QName getQserviceName() {
		return qserviceName == null && webServiceName != null ? new QName(webServiceName) : qserviceName;
	}

	public void setQserviceName(QName qserviceName) {
		this.qserviceName = qserviceName;
	}

	/**
	 * @return the portName
	 */
	public String getPortName() {
		return portName;
	}

	/**
	 * @param portName the portName to set
	 */
	public void setPortName(String portName) {
		this.portName = portName;
	}

	/**
	 * @return the webServiceName
	 */
	public String getWebServiceName() {
		return webServiceName;
	}

	/**
	 * @param webServiceName the webServiceName to set
	 */
	public void setWebServiceName(String webServiceName) {
		this.webServiceName = webServiceName;
	}

}
