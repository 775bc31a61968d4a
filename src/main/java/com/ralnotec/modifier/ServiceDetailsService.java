/*
 * Sits between ServiceDetailsController and ServiceDetailsRepository and turns path strings into
 * repository calls. Reads pass the filters straight through, except the action string, which is
 * first converted to a ServiceDetails.ServiceAction constant. Saves overwrite the record's client,
 * name and action with the arguments before handing the record to the repository.
 */
package com.ralnotec.modifier;

import com.ralnotec.ServiceDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceDetailsService
{
    protected final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    ServiceDetailsRepository serviceDetailsRepository;

    public List<ServiceDetails> getAllServiceDetails()
    {
        log.info("Entering the method");
        return serviceDetailsRepository.findAll();
    }

    public List<ServiceDetails> getClientServiceDetails(String serviceClient)
    {
        log.info("Entering the method: " + serviceClient);
        return serviceDetailsRepository.findByServiceClient(serviceClient);
    }

    public List<ServiceDetails> getClientNamedServiceDetails(String serviceClient, String serviceName)
    {
        log.info("Entering the method: " + serviceClient);
        return serviceDetailsRepository.findByServiceClient(serviceClient, serviceName);
    }

    public List<ServiceDetails> getClientNamedActionServiceDetails(String serviceClient,
                                                                    String serviceName,
                                                                    String serviceAction)
    {
        log.info("Entering the method: " + serviceClient);
        // valueOf needs the exact constant name. It throws IllegalArgumentException for any other
        // string and NullPointerException for null.
        ServiceDetails.ServiceAction action = ServiceDetails.ServiceAction.valueOf(serviceAction);
        return serviceDetailsRepository.findByServiceClient(serviceClient, serviceName, action);
    }

    public ServiceDetails saveServiceDetail(String serviceClient,
                                            String serviceName,
                                            String serviceAction,
                                            ServiceDetails detail)
    {
        log.info("Entering the method");
        // All three setters run unconditionally, so null arguments blank those fields on the
        // record.
        detail.setServiceClient(serviceClient);
        detail.setServiceName(serviceName);
        // Null is kept as null instead of being passed to valueOf, which would throw.
        detail.setAction(serviceAction == null ? null : ServiceDetails.ServiceAction.valueOf(serviceAction));
        // MongoRepository.save inserts when the id is null and otherwise replaces the document
        // with that id. Its return value is not used; the method returns the same detail object it
        // was given.
        serviceDetailsRepository.save(detail);
        log.info("Exiting the method");
        return detail;
    }
}
