/*
 * Holds one mapping target: the class name to build and which source property feeds which target
 * property.
 */
package com.ralnotec.models;

import java.util.Map;

/**
 * The target side of a mapping: each key of propertyMappings is a source property and its value
 * is the target property that receives it.
 */
public class ServiceTargetBean
{
    private String targetClass;
    /**
     * Null until set; a dotted value such as carrierIdentification.carrierShortName names a nested
     * property.
     */
    private Map<String, String> propertyMappings;

    public String getTargetClass()
    {
        return targetClass;
    }

    public void setTargetClass(String targetClass)
    {
        this.targetClass = targetClass;
    }

    public Map<String, String> getPropertyMappings()
    {
        return propertyMappings;
    }

    public void setPropertyMappings(Map<String, String> propertyMappings)
    {
        this.propertyMappings = propertyMappings;
    }
}
