/*
 * Prepares the AMF3 serialization context that the encoder uses for each message. The first call
 * builds a class validator once, under a lock, and registers every alias of the AMF mapping with
 * the library's alias registry. Every call then fetches the thread's context and sets the flags
 * and the validator on it. While reading, the validator accepts only the allowed classes, so a
 * class missing from the mapping is rejected.
 */
package com.brivonix.vega.android.infrastructure.communication.serialization;

import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.validators.ClassDeserializationValidator;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Provides the serialization context that Amf3Encoder reads and writes with.
 */
public class Amf3SerializationContextFactory {

    /**
     * Logger
     */
    public static final Logger L = LoggerFactory.createLogger(Amf3SerializationContextFactory.class);

    /**
     * Allows the library's default classes plus every class of the AMF mapping; built once, with
     * the alias registration.
     */
    private static ClassDeserializationValidator validator;

    /**
     * Returns the context of the calling thread, configured. The library reads that same
     * thread-local context while it creates objects, and Amf3Encoder.cleanUp() drops it after each
     * message, so it is configured again on every call.
     *
     * @return SerializationContext instance
     */
    public static SerializationContext getSerializationContextInstance() {
        // This runs first, so the aliases are registered before the context is used to read or
        // write.
        ClassDeserializationValidator classValidator = getValidator();

        SerializationContext context = SerializationContext.getSerializationContext();
        // arrays arrive as Object[], which the response handlers cast to
        context.legacyCollection = false;
        // Lets incoming typed objects become instances of their mapped classes rather than generic
        // objects.
        context.instantiateTypes = true;
        context.setDeserializationValidator(classValidator);
        return context;
    }

    /**
     * Registers the aliases of AmfMappingSettings in both directions (alias to class name for
     * reading, class name to alias for writing) and lets the mapped classes be created.
     */
    private static synchronized ClassDeserializationValidator getValidator() {
        // The method is synchronized on the class, so two threads on first use cannot build two
        // validators or register the aliases twice.
        if (validator == null) {
            ClassDeserializationValidator classValidator = new ClassDeserializationValidator();
            ClassAliasRegistry registry = ClassAliasRegistry.getRegistry();

            Map<String, Class> classMapping = AmfMappingSettings.getInstance().getClassMapping();
            for (Map.Entry<String, Class> entry : classMapping.entrySet()) {
                String alias = entry.getKey();
                String className = entry.getValue().getName();
                // An alias equal to its class name needs no mapping, so only differing pairs are
                // registered. The class is allowed below in either case.
                if (!alias.equals(className)) {
                    registry.registerAlias(alias, className);
                    registry.registerAlias(className, alias);
                }
                // Pattern.quote makes the dots literal, so "a.b.C" allows only that class and not
                // a name such as "aXbYC".
                classValidator.addAllowClassPattern(Pattern.quote(className));
            }
            L.d("AMF class aliases registered: " + classMapping.size());

            // The field is assigned only after every alias and pattern is in place, so a later
            // call never sees a half-built validator.
            validator = classValidator;
        }
        return validator;
    }
}
