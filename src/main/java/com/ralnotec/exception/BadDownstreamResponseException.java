/*
 * Checked exception that Spring MVC answers with HTTP 502 Bad Gateway when it escapes a handler,
 * through its ResponseStatus annotation.
 */
package com.ralnotec.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_GATEWAY)
public class BadDownstreamResponseException extends Exception
{
    public BadDownstreamResponseException()
    {
    }

    public BadDownstreamResponseException(String message)
    {
        super(message);
    }
}
