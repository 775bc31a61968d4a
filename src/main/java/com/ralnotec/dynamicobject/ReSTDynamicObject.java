/*
 * Backs DynamicObject with a plain HashMap in which each field name is a key. Reading a name that
 * was never set returns null, and setting it again replaces the earlier value.
 */
package com.ralnotec.dynamicobject;

import java.util.HashMap;
import java.util.Map;

public class ReSTDynamicObject implements DynamicObject
{
    private Map<String, Object> restResponse = new HashMap<>();

    @Override
    public Object get(String fieldName)
    {
        return restResponse.get(fieldName);
    }

    @Override
    public Object getAdaptedObject()
    {
        return restResponse;
    }

    @Override
    public void set(String fieldName, Object fieldValue)
    {
        restResponse.put(fieldName, fieldValue);
    }

    @Override
    public void setAdaptedObject(Object object)
    {
        // Only a HashMap or a subclass of it is accepted; any other Map type throws
        // ClassCastException.
        restResponse = (HashMap) object;
    }
}
