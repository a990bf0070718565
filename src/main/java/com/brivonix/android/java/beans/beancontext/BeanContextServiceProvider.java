/*
 * Supplies services inside a java.beans BeanContextServices: getService hands out an instance for
 * a service class and extra arguments, releaseService takes it back, and
 * getCurrentServiceSelectors lists selectors.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.beancontext.BeanContextServices;
import java.util.Iterator;

public interface BeanContextServiceProvider {

	public Object getService(BeanContextServices paramBeanContextServices, Object paramObject, Class paramClass,
			Object paramObject1);

	public void releaseService(BeanContextServices paramBeanContextServices, Object paramObject1, Object paramObject2);

	public Iterator getCurrentServiceSelectors(BeanContextServices paramBeanContextServices, Class paramClass);

}
