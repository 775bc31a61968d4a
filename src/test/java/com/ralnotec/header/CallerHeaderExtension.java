/*
 * A REST header extension that copies the parent entity's headers and then sets X-Caller to acme.
 */
package com.ralnotec.header;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * A caller's own REST header extension: the parent's headers plus X-Caller.
 */
public class CallerHeaderExtension implements HeaderExtension<HttpEntity, HttpHeaders> {

	private final HttpHeaders headers = new HttpHeaders();

	public CallerHeaderExtension(HttpEntity parent) {
		// Copied first, so set then replaces any X-Caller already there while keeping the other
		// headers.
		headers.putAll(parent.getHeaders());
		headers.set("X-Caller", "acme");
	}

	@Override
	public HttpHeaders getHeaderElement() {
		return headers;
	}
}
