/*
 * A BeanInfo that also describes the provided services as BeanInfo objects.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.BeanInfo;

public interface BeanContextServiceProviderBeanInfo extends BeanInfo {

	public BeanInfo[] getServicesBeanInfo();

}
