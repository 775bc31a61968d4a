/*
 * Copies the headers of a Spring HttpEntity into a new HttpHeaders at construction time and
 * exposes that copy as its header element.
 */
package com.ralnotec.header;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

public class ReSTSecurityHeaderExtension implements HeaderExtension<HttpEntity, HttpHeaders>
{
    public final HttpHeaders headerElement;

    public ReSTSecurityHeaderExtension(HttpEntity parent)
    {
        HttpHeaders existingHeads = parent.getHeaders();
        headerElement = new HttpHeaders();
        // Only the map is new: each value list is the same list object as in the parent's headers.
        // Adding or removing keys on headerElement does not touch the parent.
        for(Map.Entry<String, List<String>> entry : existingHeads.entrySet())
        {
            headerElement.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public HttpHeaders getHeaderElement()
    {
        return headerElement;
    }
}
