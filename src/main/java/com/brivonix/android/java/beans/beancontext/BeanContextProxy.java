/*
 * Lets an object supply a separate BeanContextChild acting on its behalf.
 */
package com.brivonix.android.java.beans.beancontext;

public interface BeanContextProxy {

	public BeanContextChild getBeanContextProxy();

}
