package com.ralnotec.dynamicobject;

/**
 * Uniform named-field access over a map, a bean wrapper or a JAXB dynamic entity.
 */
public interface DynamicObject
{
    /**
     * Get field value
     * @param fieldName field name
     * @return field value
     */
    public Object get(String fieldName);

    /**
     * Set Value
     * @param fieldName name of the field
     * @param fieldValue value to be associated
     */
    public void set(String fieldName, Object fieldValue);

    public Object getAdaptedObject();

    public void setAdaptedObject(Object object);
}
