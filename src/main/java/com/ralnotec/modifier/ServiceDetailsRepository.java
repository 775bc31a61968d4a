/*
 * Spring Data MongoDB repository for ServiceDetails keyed by String id. It has three explicit JSON
 * queries that filter by equality on client, client and service name, or all three fields. The
 * placeholders ?0, ?1 and ?2 bind to the method arguments in order.
 */
package com.ralnotec.modifier;

import com.ralnotec.ServiceDetails;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;

public interface ServiceDetailsRepository extends MongoRepository<ServiceDetails, String>
{
    @Query("{ 'serviceClient': ?0}")
    public List<ServiceDetails> findByServiceClient(String serviceClient);
    @Query("{ 'serviceClient': ?0, 'serviceName': ?1}")
    public List<ServiceDetails> findByServiceClient(String serviceClient, String serviceName);
    /**
     * The enum argument is matched against the stored value Spring Data writes for it, which by
     * default is the constant's name.
     */
    @Query("{ 'serviceClient': ?0, 'serviceName': ?1, 'action': ?2}")
    public List<ServiceDetails> findByServiceClient(String serviceClient, String serviceName, ServiceDetails.ServiceAction action);

}
