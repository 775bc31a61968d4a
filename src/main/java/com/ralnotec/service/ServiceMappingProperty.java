/*
 * Serves mappings from a source class and service name to the stored ServiceSourceBean, and also
 * exposes them through a Map view. After injection, reloadMappings caches every stored document in
 * a HashMap keyed by ServiceObjKey, and most read-only Map methods answer from that cache. get and
 * getOneGSBean query the repository directly, so they can disagree with the cache until
 * reloadMappings runs again. saveGSBean checks that every downstream mapping key is a loadable
 * class before storing, while writing through the Map view throws UnsupportedOperationException.
 */
package com.ralnotec.service;

import com.ralnotec.FieldMappingProvider;
import com.ralnotec.ServiceObjKey;
import com.ralnotec.exception.InvalidProjectConfigException;
import com.ralnotec.models.ServiceSourceBean;
import com.ralnotec.repository.ServiceMappingRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Provides the mappings from a source class and service name to its
 * {@link ServiceSourceBean}, backed by the mapping repository.
 */
@Service
public class ServiceMappingProperty implements FieldMappingProvider {
    protected final Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    ServiceMappingRepository beanMappingRepo;
    
    /**
     * Null until reloadMappings runs; saveGSBean and deleteGSBean do not update it.
     */
    private Map<ServiceObjKey, ServiceSourceBean> propertyMappings;

    /**
     * Runs once after beanMappingRepo is injected, so the Map view works right after startup; call
     * it again to pick up stored changes.
     */
    @PostConstruct
    public void reloadMappings() {
        propertyMappings = retrieveAll();
    }
    
    /**
     * Reads the repository, not the cache, so recent saves and deletes are visible here.
     */
    public List<ServiceSourceBean> getAllGSBeans(){
        log.info("Entering the method");
        return beanMappingRepo.findAll();
    }
    
    /**
     * Builds the same key the cache uses and queries the repository with it, as get does.
     */
    public ServiceSourceBean getOneGSBean(Class className, String serviceName){
        log.info("Entering the method:" + className);
        ServiceObjKey objKey = new ServiceObjKey(className, serviceName);
        return retrieveOne(objKey);
    }
    
    public ServiceSourceBean saveGSBean(Class className, ServiceSourceBean propValue) 
        throws InvalidProjectConfigException {
        log.info("Entering the method: " + propValue);
        log.debug("class name: " + className.toString());
        propValue.setCoreClassName(className);
        // The first downstream key that is not a loadable class throws before save, so nothing is
        // stored, though coreClassName is already set on propValue. Empty mappings pass; absent
        // ones are refused the same way.
        if (propValue.getDownstreamMappings() == null)
            throw new InvalidProjectConfigException("No downstream mappings for: " + className);
        for(String targetClass : propValue.getDownstreamMappings().keySet()){
            if (!isValidDocumentClass(targetClass))
                throw new InvalidProjectConfigException("Targetted class is not valid: " + targetClass);
        }
        beanMappingRepo.save(propValue);
        log.info("Exiting the method");
        return propValue;
    }
    
    /**
     * The class is matched by its canonical name, the same form retrieveOne queries with; the
     * cache keeps the removed entries until reloadMappings.
     */
    public void deleteGSBean(Class className){
        // Deletes every mapping stored for the class, under any service name.
        beanMappingRepo.deleteMappingsByClass(className.getCanonicalName());
    }
    
    /**
     * Class.forName also initialises the class when it is found; a missing class is logged and
     * reported as false instead of thrown, so saveGSBean can raise its own exception.
     */
    private boolean isValidDocumentClass(String className){
        boolean classExists = false;
        try{
            Class.forName(className);
            classExists = true;
        }catch(ClassNotFoundException ex){
            log.error("Class name key is not a valid class: " + className);
        }
        return classExists;
    }
    
    /**
     * Queries by the canonical name of the key's class plus its service name; if nothing matches,
     * the result is whatever the repository returns for no match.
     */
    protected ServiceSourceBean retrieveOne(ServiceObjKey objKey){
        return beanMappingRepo.getMappingsByClassAndService(objKey.sourceClass.getCanonicalName(), 
            objKey.serviceName);
    }

    /**
     * Builds a fresh map with one entry per stored document; if two documents give keys that
     * ServiceObjKey treats as equal, the later one in findAll order wins.
     */
    protected Map retrieveAll() {
        List<ServiceSourceBean> allBeans = beanMappingRepo.findAll();
        Map<ServiceObjKey, ServiceSourceBean> readBeans = new HashMap<ServiceObjKey, ServiceSourceBean>();
        for (ServiceSourceBean bean : allBeans) {
            ServiceObjKey objKey = new ServiceObjKey(bean.getCoreClassName(), bean.getServiceName());
            readBeans.put(objKey, bean);
        }
        return readBeans;
    }
    
    // Looks the key up in the repository instead of the cached mappings.
    @Override
    public ServiceSourceBean get(Object objKey){
        return retrieveOne((ServiceObjKey)objKey);
    }

    @Override
    public Set entrySet() {
        return propertyMappings.entrySet();
    }

    @Override
    public int size() {
        return propertyMappings.size();
    }

    /**
     * Empties only the cache, not the repository, and the next reloadMappings refills it.
     */
    @Override
    public void clear() {
        propertyMappings.clear();
    }

    @Override
    public boolean containsKey(Object o) {
        return propertyMappings.containsKey(o);
    }

    @Override
    public boolean containsValue(Object o){
        return propertyMappings.containsValue(o);
    }

    @Override
    public boolean isEmpty() {
        return propertyMappings.isEmpty();
    }

    @Override
    public Set keySet() {
        return propertyMappings.keySet();
    }

    /**
     * Writes through the Map view are refused; stored mappings change through saveGSBean and
     * deleteGSBean.
     */
    @Override
    public ServiceSourceBean put(ServiceObjKey k, ServiceSourceBean v) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void putAll(Map map) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ServiceSourceBean remove(Object o) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Collection values() {
        return propertyMappings.values();
    }
}
