/*
 * Exposes ServiceDetails records over HTTP under /serviceDetails/ as response bodies and hands all
 * work to ServiceDetailsService. GET paths narrow the search with one, two or three path segments:
 * client, then service name, then action. PUT paths store the request body after stamping it with
 * the same segments. Segments left off the path are passed on as null, so they clear the matching
 * fields of the saved record.
 */
package com.ralnotec.modifier;

import com.ralnotec.ServiceDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ServiceDetailsController
{
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Field injection, so the service must be a bean in the same Spring context.
     */
    @Autowired
    ServiceDetailsService detailsService;

    /**
     * Returns every stored record, unfiltered.
     */
    @RequestMapping(value = "/serviceDetails/", method = RequestMethod.GET)
    public
    @ResponseBody
    List<ServiceDetails> getAllServiceDetails()
    {
        log.info("Entering the method");
        return detailsService.getAllServiceDetails();
    }

    @RequestMapping(value = "/serviceDetails/{serviceClient}", method = RequestMethod.GET)
    public
    @ResponseBody
    List<ServiceDetails> getDetailsForClient(@PathVariable String serviceClient)
    {
        log.info("Entering the method: " + serviceClient);
        return detailsService.getClientServiceDetails(serviceClient);
    }

    /**
     * Overloads getDetailsForClient; Spring tells the three handlers apart by their path
     * templates, not by their Java signatures.
     */
    @RequestMapping(value = "/serviceDetails/{serviceClient}/{serviceName}", method = RequestMethod.GET)
    public
    @ResponseBody
    List<ServiceDetails> getDetailsForClient(@PathVariable String serviceClient, @PathVariable String serviceName)
    {
        log.info("Entering the method: " + serviceClient);
        return detailsService.getClientNamedServiceDetails(serviceClient, serviceName);
    }

    /**
     * serviceAction must match a ServiceDetails.ServiceAction constant name exactly, case
     * included, or valueOf in the service throws IllegalArgumentException.
     */
    @RequestMapping(value = "/serviceDetails/{serviceClient}/{serviceName}/{serviceAction}", method = RequestMethod.GET)
    public
    @ResponseBody
    List<ServiceDetails> getDetailsForClient(@PathVariable String serviceClient,
                                             @PathVariable String serviceName,
                                             @PathVariable String serviceAction)
    {
        log.info("Entering the method: " + serviceClient);
        return detailsService.getClientNamedActionServiceDetails(serviceClient, serviceName,serviceAction);
    }

    @RequestMapping(value = "/serviceDetails/{serviceClient}", method = RequestMethod.PUT)
    public
    @ResponseBody
    ServiceDetails saveDetailsForClient(@PathVariable String serviceClient, @RequestBody ServiceDetails details)
    {
        log.info("Entering the method: " + serviceClient);
        // Passing null for name and action saves the body with both fields set to null, whatever
        // it carried. For example, PUT /serviceDetails/clientA with serviceName billing in the
        // body stores serviceName as null.
        return detailsService.saveServiceDetail(serviceClient,null,null, details);
    }

    @RequestMapping(value = "/serviceDetails/{serviceClient}/{serviceName}", method = RequestMethod.PUT)
    public
    @ResponseBody
    ServiceDetails saveDetailsForClientService(@PathVariable String serviceClient,
                                               @PathVariable String serviceName,
                                               @RequestBody ServiceDetails details)
    {
        log.info("Entering the method: " + serviceName);
        // Action is passed as null, so any action in the body is dropped before saving.
        return detailsService.saveServiceDetail(serviceClient,serviceName,null, details);
    }

    @RequestMapping(value = "/serviceDetails/{serviceClient}/{serviceName}/{serviceAction}", method = RequestMethod.PUT)
    public
    @ResponseBody
    ServiceDetails saveDetailsForClientServiceAction(@PathVariable String serviceClient,
                                                     @PathVariable String serviceName,
                                                     @PathVariable String serviceAction,
                                                     @RequestBody ServiceDetails details)
    {
        log.info("Entering the method: " + serviceAction);
        // All three fields come from the path and override the body. An unknown action fails in
        // the service before anything is saved.
        return detailsService.saveServiceDetail(serviceClient,serviceName,serviceAction, details);
    }

}
