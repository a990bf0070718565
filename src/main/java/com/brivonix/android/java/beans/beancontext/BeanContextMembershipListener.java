/*
 * Listener callbacks for membership changes in a BeanContext, one for children added and one for
 * children removed.
 */
package com.brivonix.android.java.beans.beancontext;

import java.beans.beancontext.BeanContextMembershipEvent;
import java.util.EventListener;

public interface BeanContextMembershipListener extends EventListener {

    void childrenAdded(BeanContextMembershipEvent paramBeanContextMembershipEvent);

    void childrenRemoved(BeanContextMembershipEvent paramBeanContextMembershipEvent);
}
