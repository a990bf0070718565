/*
 * Event listener that serviceRevoked notifies when a service obtained from a bean context is
 * withdrawn.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.util.EventListener;

public interface BeanContextServiceRevokedListener extends EventListener {

	public void serviceRevoked(BeanContextServiceRevokedEvent paramBeanContextServiceRevokedEvent);

}
