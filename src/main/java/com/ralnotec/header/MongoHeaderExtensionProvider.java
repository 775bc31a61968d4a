/*
 * Exposes the stored ServiceHeaders as a read-only Map from service name to extension classes. get
 * queries the repository by name each time and keeps no cache. entrySet reads every document, and
 * AbstractMap's other methods, such as size and containsKey, are built on it.
 */
package com.ralnotec.header;

import com.ralnotec.ServiceHeaders;
import com.ralnotec.repository.ServiceHeadersRepository;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Header extension classes per service name, read from the stored ServiceHeaders each time they
 * are asked for. A service with no ServiceHeaders gives null.
 */
@Component
public class MongoHeaderExtensionProvider extends AbstractMap<String, List<Class>> implements HeaderExtensionProvider
{
    @Autowired
    ServiceHeadersRepository headersRepository;

    /**
     * The key is cast to String, so a key of any other type throws ClassCastException.
     */
    @Override
    public List<Class> get(Object serviceName)
    {
        ServiceHeaders headers = headersRepository.findByServiceName((String) serviceName);
        return headers == null ? null : headers.getHeaderExtensions();
    }

    @Override
    public Set<Entry<String, List<Class>>> entrySet()
    {
        // A fresh map is built on every call; if two documents share a service name, the later one
        // read wins.
        Map<String, List<Class>> all = new HashMap<>();
        for (ServiceHeaders headers : headersRepository.findAll())
        {
            all.put(headers.getServiceName(), headers.getHeaderExtensions());
        }
        return all.entrySet();
    }
}
