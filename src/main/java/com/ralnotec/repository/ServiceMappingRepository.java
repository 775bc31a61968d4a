package com.ralnotec.repository;

import com.ralnotec.models.ServiceSourceBean;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;

/**
 * Mongo repository for the mappings between a core class, its service name
 * and the downstream mappings stored in a {@link ServiceSourceBean}.
 */
public interface ServiceMappingRepository extends MongoRepository<ServiceSourceBean, String>{
    
    /**
     * ?0 and ?1 bind className and serviceName in order, and both fields must match; null is
     * returned when no document matches.
     */
    @Query(value="{'coreClassName': ?0, 'serviceName': ?1}")
    ServiceSourceBean getMappingsByClassAndService(String className, String serviceName);

    /**
     * Removes every document whose coreClassName is ?0, the class's canonical name.
     */
    @Query(value="{'coreClassName': ?0}", delete=true)
    void deleteMappingsByClass(String className);

}
