/*
 * Flattens a ServiceHeaders value into a MongoDB DBObject with two keys: serviceName, and
 * headerExtensions as a list of class names in the order the extensions are returned.
 * MongoToServiceHeadersConverter reads these keys back, so renaming either key must be done in
 * both converters.
 */
package com.ralnotec.converters;

import com.ralnotec.ServiceHeaders;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

public class ServiceHeadersToMongoConverter implements Converter<ServiceHeaders, DBObject>
{
    static private final Logger log = LoggerFactory.getLogger(ServiceHeadersToMongoConverter.class);

    @Override
    public DBObject convert(ServiceHeaders source)
    {
        DBObject dbo = new BasicDBObject();
        dbo.put("serviceName", source.getServiceName());
        List<String> extensions = new ArrayList<>();
        // getHeaderExtensions must return a non-null list, because the enhanced for loop iterates
        // it directly. An empty list is stored as an empty array.
        for(Class extension : source.getHeaderExtensions())
        {
            // Binary names keep packages, e.g. com.ralnotec.header.ReSTSecurityHeaderExtension, and
            // a nested class's '$', so Class.forName loads them back.
            extensions.add(extension.getName());
        }
        dbo.put("headerExtensions", extensions);

        return dbo;
    }
}
