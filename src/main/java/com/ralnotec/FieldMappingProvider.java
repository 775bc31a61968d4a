package com.ralnotec;

import com.ralnotec.models.ServiceSourceBean;

import java.util.Map;

/*
 * Maps a source class together with a service name to the field
 * mappings used for that service.
 */
public interface FieldMappingProvider extends Map<ServiceObjKey, ServiceSourceBean> {
}
