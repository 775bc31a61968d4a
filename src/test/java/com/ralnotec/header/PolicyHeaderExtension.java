/*
 * A SOAP header extension that builds a t:Caller element with text acme, for a SOAP Header, from
 * the message document.
 */
package com.ralnotec.header;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A caller's own SOAP header extension: a Caller element for the message's SOAP Header.
 */
public class PolicyHeaderExtension implements HeaderExtension<Node, Node> {

	private final Element caller;

	public PolicyHeaderExtension(Node message) {
		// The message must be a Document; any other Node throws ClassCastException here.
		caller = ((Document) message).createElementNS("urn:test", "t:Caller");
		caller.setTextContent("acme");
	}

	@Override
	public Node getHeaderElement() {
		return caller;
	}
}
