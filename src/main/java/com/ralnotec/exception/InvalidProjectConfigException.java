/*
 * Checked exception that Spring MVC answers with HTTP 503 Service Unavailable when it escapes a
 * handler, through its ResponseStatus annotation.
 */
package com.ralnotec.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
public class InvalidProjectConfigException extends Exception
{
    public InvalidProjectConfigException()
    {
    }

    public InvalidProjectConfigException(String message)
    {
        super(message);
    }
}
