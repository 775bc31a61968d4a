/*
 * Indexes service contexts by client, service name and action name in three nested concurrent
 * maps, with a list of contexts at the bottom. Subclasses call buildServiceFinder once per
 * ServiceDetails at startup, which builds a context through createContext and files it under its
 * keys. retrieveServiceContexts later reads the list back for one key triple. Details whose type
 * is SOAP get a MoxyJAXBServiceContext, and every other type gets a ReSTServiceContext.
 */
package com.ralnotec.context;

import com.ralnotec.ServiceDetails;
import com.ralnotec.exception.InvalidProjectConfigException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServiceContextProvider implements ServiceContextProvider {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * The outer key is the client, then the service name, then the action enum's name; each list
	 * holds one context per stored detail with that triple.
	 */
	private Map<String, Map<String, Map<String, List<ServiceContext>>>> sContexts = new ConcurrentHashMap<>();

    protected void buildServiceFinder(ServiceDetails detail) throws InvalidProjectConfigException
	{
		// A detail stored without a client, name or action has no place in the maps; the providers
		// log and skip it.
		if (detail.getServiceClient() == null || detail.getServiceName() == null || detail.getAction() == null)
			throw new InvalidProjectConfigException("Client, service name and action are all needed: " + detail);
		String serviceN = detail.getServiceName();
		String serviceAct = detail.getAction().name();//TODO: is this right?
		String client = detail.getServiceClient();
		// Each branch creates the context exactly once. For example, two details for client c,
		// service s and action A give c→s→A with a list of two contexts, and a third with action B
		// adds B beside A under s.
		if( !sContexts.containsKey(client))
		{
			Map<String, Map<String, List<ServiceContext>>> servNmMap = new ConcurrentHashMap<>();
			servNmMap.put(serviceN, createEmptyDetailsMap(detail));
			sContexts.put(client, servNmMap);
		}
		else {
			Map<String, Map<String, List<ServiceContext>>> servNmMap = sContexts.get(client);
			if (!servNmMap.containsKey(serviceN)) {
				servNmMap.put(serviceN, createEmptyDetailsMap(detail));
				sContexts.put(client, servNmMap);
			} else {
				if (!servNmMap.get(serviceN).containsKey(serviceAct)) {
					List<ServiceContext> details = new ArrayList<>();
					ServiceContext serviceContext =  createContext(detail);
					details.add(serviceContext);
					Map<String, List<ServiceContext>> detailMap = servNmMap.get(serviceN);
					detailMap.put(serviceAct, details);
				}
				else
				{
					Map<String, List<ServiceContext>> detailMap = servNmMap.get(serviceN);
					ServiceContext serviceContext = createContext(detail);
					detailMap.get(serviceAct).add(serviceContext);
				}
			}
		}
	}

	protected ServiceContext createContext(ServiceDetails detail) throws InvalidProjectConfigException
	{
		log.debug("Creating context: " + detail.toString());
		if( detail.getType().equals(ServiceDetails.ServiceType.SOAP)) //beware naming conventions closely
			return MoxyJAXBServiceContext.createContext(detail);
		else
			return ReSTServiceContext.createContext(detail);
	}

	/**
	 * Builds the innermost map for a first detail: its action name mapped to a one-element list
	 * holding a freshly created context.
	 */
	private Map createEmptyDetailsMap(ServiceDetails detail) throws InvalidProjectConfigException
	{
		ServiceContext serviceContext = createContext(detail);
		List<ServiceContext> details = new ArrayList<>();
		details.add(serviceContext);
		Map<String, List<ServiceContext>> detailMap = new ConcurrentHashMap<>();
		detailMap.put(detail.getAction().name(), details);
		return detailMap;
	}

	@Override
	public List<ServiceContext> retrieveServiceContexts(String client, String serviceName, String serviceAction) throws InvalidProjectConfigException {
		// get the context to invoke the service with (via service name and action)
		boolean hasClient = sContexts.containsKey(client);
		boolean hasService = hasClient && sContexts.get(client).containsKey(serviceName);
		log.debug("Client: " + hasClient + " ServName: " + hasService + " Action: " + (hasService && sContexts.get(client).get(serviceName).containsKey(serviceAction)));
		// A missing level at any depth fails with an exception that carries no message; otherwise
		// the stored list itself is returned, not a copy.
		if( !sContexts.containsKey(client) || !sContexts.get(client).containsKey(serviceName) || !sContexts.get(client).get(serviceName).containsKey(serviceAction))
		{
			log.error("The combination of " + client + ", " + serviceName + ", and " + serviceAction + "were not found in the Mongo store for available contexts");
			throw new InvalidProjectConfigException();
		}
		return sContexts.get(client).get(serviceName).get(serviceAction);
	}

	public Map<String, Map<String, Map<String, List<ServiceContext>>>> getsContexts() {
		return sContexts;
	}

	/**
	 * Replaces the whole index, so contexts built earlier drop out of lookups.
	 */
	public void setsContexts(Map<String, Map<String, Map<String, List<ServiceContext>>>> sContexts) {
		this.sContexts = sContexts;
	}
}
