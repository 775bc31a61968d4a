/*
 * Spring Data Mongo repository for ServiceHeaders documents with String ids, adding a lookup by
 * service name.
 */
package com.ralnotec.repository;

import com.ralnotec.ServiceHeaders;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface ServiceHeadersRepository extends MongoRepository<ServiceHeaders, String> {

    ServiceHeaders findByServiceName(String serviceName);
}
