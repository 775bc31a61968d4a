package com.ralnotec.caller;

import com.ralnotec.exception.BadDownstreamResponseException;
import com.ralnotec.exception.InvalidProjectConfigException;

/**
 * Caller for one downstream service. S is the adapter bean type and M is the downstream message
 * type.
 */
public interface ServiceCaller<S,M> {

	// get adapter request model + mapping
	// fill model values with request object
	// perform downstream service call
	// receive response from downstream service (SOAPMessage)
	// unpack response from  downstream service to response obj of  (S)<?>
	// return response
	// throw exceptions
	public S commenceCall(final S s) throws InvalidProjectConfigException, BadDownstreamResponseException;
}
