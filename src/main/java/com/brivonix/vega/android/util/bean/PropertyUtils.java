/*
 * Resolves JavaBeans property descriptors for a class with the JDK Introspector and caches the
 * result in a concurrent map keyed by class. Later calls return the same stored array without
 * introspecting again. Before caching, each indexed property that lacks a plain getter or setter
 * gets one filled in. The code looks the method up by name on the bean class: a no-argument
 * getter, or a setter taking a single List.
 */
package com.brivonix.vega.android.util.bean;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import com.brivonix.vega.android.util.JsonParser;
import org.apache.commons.lang3.reflect.MethodUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility methods for {@link PropertyDescriptor}.
 */
public class PropertyUtils {


    /**
     * These are the parameter-type lists used to match a no-argument getter and a setter that
     * takes one List.
     */
    private static final Class[] EMPTY_CLASS_PARAMETERS = new Class[0];
    private static final Class[] LIST_CLASS_PARAMETER = new Class[] {List.class};

    /**
     * Entries are only added here, never removed. Each value is the same array instance that
     * callers receive.
     */
    private static ConcurrentHashMap<Class, PropertyDescriptor[]> descriptorsCache = new ConcurrentHashMap<Class, PropertyDescriptor[]>();


    /**
     * Returns the descriptors of all properties for the specified bean class.
     *
     * @param beanClass the bean class
     * @return the descriptors of all properties
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class beanClass) {
        if (beanClass == null) {
            throw new IllegalArgumentException("No bean class specified");
        }
        // Look up any cached descriptors for this bean class
        PropertyDescriptor[] descriptors = descriptorsCache.get(beanClass);
        // On a cache miss the class is introspected and patched, then stored, so the patching
        // normally runs once per class.
        if (descriptors == null) {
            // We have no cached descriptors, so snapshot the bean's
            // descriptors
            BeanInfo beanInfo;
            try {
                beanInfo = Introspector.getBeanInfo(beanClass);
            } catch (IntrospectionException e) {
                // An introspection failure returns a fresh empty array and is not cached, so the
                // next call for this class tries again.
                return new PropertyDescriptor[0];
            }
            descriptors = beanInfo.getPropertyDescriptors();
            if (descriptors == null) {
                descriptors = new PropertyDescriptor[0];
            }

            // Fill in missing non-indexed read/write methods of indexed properties
            for (PropertyDescriptor descriptor : descriptors) {
                if (descriptor instanceof IndexedPropertyDescriptor) {
                    IndexedPropertyDescriptor desc = (IndexedPropertyDescriptor) descriptor;
                    // Capitalises the first letter to build accessor names: property items gives
                    // Items, and so getItems and setItems.
                    String nativePropertyName = desc.getName().substring(0, 1).toUpperCase() + desc.getName().substring(1);
                    if (desc.getReadMethod() == null) {
                        // When an indexed getter exists, its name is reused for the plain getter
                        // lookup, so getItems(int) leads to a search for getItems().
                        String methodName = (desc.getIndexedReadMethod() == null) ?
                                "get" + nativePropertyName : desc.getIndexedReadMethod().getName();
                        Method readMethod = MethodUtils.getMatchingAccessibleMethod(beanClass, methodName,
                                EMPTY_CLASS_PARAMETERS);
                        if (readMethod != null) {
                            try {
                                desc.setReadMethod(readMethod);
                            } catch (Exception e) {
                                // If attaching fails, the error is logged through JsonParser.L and
                                // the descriptor keeps a null read method.
                                JsonParser.L.e("Error setting indexed property read method", e);
                            }
                        }
                    }
                    if (desc.getWriteMethod() == null) {
                        String methodName = (desc.getIndexedWriteMethod() == null) ?
                                "set" + nativePropertyName : desc.getIndexedWriteMethod().getName();
                        // First tries an accessible method with this name whose parameter is
                        // compatible with List.
                        Method writeMethod = MethodUtils.getMatchingAccessibleMethod(beanClass, methodName, LIST_CLASS_PARAMETER);
                        // Fall back to any public method of that name taking a single List parameter
                        if(writeMethod == null) {
                            // getMethods includes inherited public methods. The first one with
                            // this name whose only parameter is List or a subtype, such as
                            // ArrayList, is used, in the order the array lists them.
                            Method[] methods = beanClass.getMethods();
                            for(Method method : methods) {
                                if(method.getName().equals(methodName)) {
                                    Class[] paramTypes = method.getParameterTypes();
                                    if (paramTypes.length == 1 && List.class.isAssignableFrom(paramTypes[0])) {
                                        writeMethod = method;
                                        break;
                                    }
                                }
                            }
                        }
                        if (writeMethod != null) {
                            try {
                                desc.setWriteMethod(writeMethod);
                            } catch (Exception e) {
                                JsonParser.L.e("Error setting indexed property write method", e);
                            }
                        }
                    }
                }
            }

            // Add the property descriptors of this bean to the cache
            descriptorsCache.put(beanClass, descriptors);
        }
        return descriptors;
    }


}
