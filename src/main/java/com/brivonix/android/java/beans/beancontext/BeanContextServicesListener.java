package com.brivonix.android.java.beans.beancontext;

/**
 * Also notified when a new service becomes available.
 */
public interface BeanContextServicesListener extends BeanContextServiceRevokedListener {

	public void serviceAvailable(BeanContextServiceAvailableEvent paramBeanContextServiceAvailableEvent);

}
