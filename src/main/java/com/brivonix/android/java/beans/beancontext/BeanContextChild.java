package com.brivonix.android.java.beans.beancontext;

import com.brivonix.android.java.beans.PropertyChangeListener;
import com.brivonix.android.java.beans.PropertyVetoException;
import com.brivonix.android.java.beans.VetoableChangeListener;

/**
 * Contract for a bean that can be placed in a bean context; listeners are keyed by property name.
 */
public interface BeanContextChild {

	/**
	 * A PropertyVetoException lets the child refuse being moved to the given context.
	 */
	public void setBeanContext(BeanContext paramBeanContext) throws PropertyVetoException;

	public BeanContext getBeanContext();

	public void addPropertyChangeListener(String paramString, PropertyChangeListener paramPropertyChangeListener);

	public void removePropertyChangeListener(String paramString, PropertyChangeListener paramPropertyChangeListener);

	public void addVetoableChangeListener(String paramString, VetoableChangeListener paramVetoableChangeListener);

	public void removeVetoableChangeListener(String paramString, VetoableChangeListener paramVetoableChangeListener);

}
