package com.brivonix.android.flex.messaging.io.amf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Nonpersisting annotation of the repackaged BlazeDS AMF library the app was
 * built with; stock BlazeDS has no such annotation. A plain marker for getters that are not
 * serialized: stock BlazeDS already skips read-only properties, so it needs no behaviour.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Nonpersisting {
}
