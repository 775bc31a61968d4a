/*
 * Spring Data MongoDB document describing a source service: its name, a Class reference, and a map
 * from string keys to ServiceTargetBean entries. Jackson reads and writes the map under the JSON
 * name downstreamMappings through the annotated accessors.
 */
package com.ralnotec.models;

import java.util.Map;

import org.bson.types.ObjectId;
import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class ServiceSourceBean
{
    /**
     * When this ObjectId is left null, Spring Data MongoDB generates one on the first save.
     */
    @Id
    private ObjectId id;
    private Class coreClassName;
    private String serviceName;
    /**
     * Stays null until it is set, and the getter returns the same map instance that was stored.
     */
    private Map<String, ServiceTargetBean> downstreamMappings;

    public Class getCoreClassName()
    {
        return coreClassName;
    }

    public void setCoreClassName(Class coreClassName)
    {
        this.coreClassName = coreClassName;
    }

    @JsonProperty("downstreamMappings")
    public Map<String, ServiceTargetBean> getDownstreamMappings()
    {
        return downstreamMappings;
    }

    @JsonProperty("downstreamMappings")
    public void setDownstreamMappings(Map<String, ServiceTargetBean> downstreamMappings)
    {
        this.downstreamMappings = downstreamMappings;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public ObjectId getId()
    {
        return id;
    }

    public void setId(ObjectId id)
    {
        this.id = id;
    }
}
