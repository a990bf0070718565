/*
 * Declares the contract for an object that can sit inside a java.beans BeanContext: it stores and
 * returns its enclosing context and lets callers register and remove change and veto listeners for
 * a named property.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContext;

public interface BeanContextChild {

	/**
	 * The PropertyVetoException in the signature lets an implementation refuse a new context.
	 */
	public void setBeanContext(BeanContext paramBeanContext) throws PropertyVetoException;

	public BeanContext getBeanContext();

	public void addPropertyChangeListener(String paramString, PropertyChangeListener paramPropertyChangeListener);

	public void removePropertyChangeListener(String paramString, PropertyChangeListener paramPropertyChangeListener);

	public void addVetoableChangeListener(String paramString, VetoableChangeListener paramVetoableChangeListener);

	public void removeVetoableChangeListener(String paramString, VetoableChangeListener paramVetoableChangeListener);

}
