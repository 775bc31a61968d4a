/*
 * Adapts a Spring BeanWrapper to DynamicObject, so reads and writes by field name go through the
 * wrapper's bean property access. The adapted object handed out and replaced here is the wrapper
 * itself, not the bean it wraps.
 */
package com.ralnotec.dynamicobject;

import org.springframework.beans.BeanWrapper;

public class BeanDynamicObject implements DynamicObject
{
    private BeanWrapper sourceBean;

    public BeanDynamicObject(BeanWrapper sourceBean)
    {
        this.sourceBean = sourceBean;
    }
    @Override
    public Object get(String fieldName)
    {
        return sourceBean.getPropertyValue(fieldName);
    }

    @Override
    public void set(String fieldName, Object fieldValue)
    {
        sourceBean.setPropertyValue(fieldName, fieldValue);
    }

    @Override
    public Object getAdaptedObject()
    {
        return sourceBean;
    }

    @Override
    public void setAdaptedObject(Object object)
    {
        // Any argument that is not a BeanWrapper fails here with a ClassCastException.
        this.sourceBean = (BeanWrapper) object;
    }
}
