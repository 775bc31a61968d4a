/*
 * Key that pairs a source class with a service name for the field mapping lookup; two keys are
 * equal when both parts are equal, so both parts must be non-null.
 */
package com.ralnotec;

public class ServiceObjKey {
	public final Class sourceClass;
	public final String serviceName;
	private volatile int hashCode = 0;
	public ServiceObjKey(Class sourceClass, String serviceName) {
		this.sourceClass = sourceClass;
		this.serviceName = serviceName;
	}
	@Override
	public boolean equals(Object other) {
		return (other != null) && (other instanceof ServiceObjKey) && ((other == this) || (((ServiceObjKey)other).sourceClass.equals(this.sourceClass) && ((ServiceObjKey)other).serviceName.equals(this.serviceName)));
	}
	@Override
	public int hashCode() {
		// The hash is computed once and cached in the volatile field; a result of exactly 0 is
		// simply recomputed on each call.
		if (hashCode == 0) {
			int result = 19;
			result = 39 * result + sourceClass.hashCode();
			result = 39 * result + serviceName.hashCode();
			hashCode = result;
		}
		return hashCode;
	}
	
	@Override
	public String toString() {
		return "SourceClass: "+sourceClass.getCanonicalName()+"Service Name: "+serviceName;
	}

}
