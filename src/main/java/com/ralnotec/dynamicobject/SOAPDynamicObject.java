/*
 * Adapts an EclipseLink DynamicEntity to DynamicObject, and uses the DynamicJAXBContext only to
 * create nested entities. Plain field names go straight to the entity. Any name containing a dot
 * is routed to carrierShortName inside the carrierIdentification sub-entity, whatever the rest of
 * the name says.
 */
package com.ralnotec.dynamicobject;

import org.eclipse.persistence.dynamic.DynamicEntity;
import org.eclipse.persistence.jaxb.dynamic.DynamicJAXBContext;

public class SOAPDynamicObject implements DynamicObject
{
    private DynamicEntity sourceEntity;
    private DynamicJAXBContext context;

    public SOAPDynamicObject(DynamicEntity sourceEntity, DynamicJAXBContext context)
    {
        this.sourceEntity = sourceEntity;
        this.context = context;
    }

    @Override
    public Object get(String fieldName)
    {
        // any dotted field name maps to the carrier identification's short name
        if(fieldName.contains("."))
        {
            DynamicEntity subEntity = (DynamicEntity) sourceEntity.get("carrierIdentification");
            return  subEntity.get("carrierShortName");
        } else
        {
            return sourceEntity.get(fieldName);
        }
    }

    @Override
    public void set(String fieldName, Object fieldValue)
    {
        if(fieldName.contains("."))
        {
            // Each dotted write builds a fresh CarrierIdentificationType entity and replaces the
            // whole sub-entity, so any other fields it held are dropped. For example, set("a.b",
            // "XY") leaves carrierIdentification holding only carrierShortName XY.
            DynamicEntity subEntity = context.newDynamicEntity("CarrierIdentificationType");
            subEntity.set("carrierShortName", fieldValue);
            sourceEntity.set("carrierIdentification", subEntity);
        } else
        {
            sourceEntity.set(fieldName, fieldValue);
        }
    }

    @Override
    public Object getAdaptedObject()
    {
        return sourceEntity;
    }

    @Override
    public void setAdaptedObject(Object object)
    {
        this.sourceEntity = (DynamicEntity) object;
    }
}
