/*
 * Rebuilds a ServiceHeaders value from a MongoDB DBObject. It copies the service name, then turns
 * each stored class name under headerExtensions back into a Class with Class.forName. It reads the
 * same two keys that ServiceHeadersToMongoConverter writes.
 */
package com.ralnotec.converters;

import com.ralnotec.ServiceHeaders;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

public class MongoToServiceHeadersConverter implements Converter<DBObject, ServiceHeaders>
{
    static private final Logger log = LoggerFactory.getLogger(MongoToServiceHeadersConverter.class);
    @Override
    public ServiceHeaders convert(DBObject source)
    {
        ServiceHeaders headers = new ServiceHeaders();
        headers.setServiceName((String) source.get("serviceName"));
        List<Class> extensions = new ArrayList<>();
        // The stored value must be a list of strings. A name that cannot be loaded is logged and
        // skipped, so the result can hold fewer classes than were stored.
        for(String extension : (List<String>) source.get("headerExtensions"))
        {
            try
            {
                extensions.add(Class.forName(extension));
            } catch (ClassNotFoundException cnfe)
            {
                log.error("Couldnt find the class: " + cnfe.getLocalizedMessage());
                cnfe.printStackTrace();
            }
        }
        headers.setHeaderExtensions(extensions);
        return headers;
    }
}
