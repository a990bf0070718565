/*
 * Adds serviceAvailable to the revocation callback, so one listener hears both service arrival and
 * revocation.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.beancontext.BeanContextServiceAvailableEvent;

public interface BeanContextServicesListener extends BeanContextServiceRevokedListener {

	public void serviceAvailable(BeanContextServiceAvailableEvent paramBeanContextServiceAvailableEvent);

}
