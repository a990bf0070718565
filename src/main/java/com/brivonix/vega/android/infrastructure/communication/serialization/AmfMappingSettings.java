/*
 * Loads protocol settings from the amfmapping raw resource and keeps a map from string keys to
 * Class objects, built from the classMapping setting. The shared instance comes from
 * SettingsRegistry by class. getClassMapping returns the same map object that the parser fills,
 * not a copy.
 */
package com.brivonix.vega.android.infrastructure.communication.serialization;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.Settings;
import com.brivonix.vega.android.infrastructure.settings.SettingsRegistry;
import com.brivonix.vega.android.util.JsonParser;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the settings for protocol
 */
public class AmfMappingSettings extends Settings {
    /**
     * Logger
     */
    public static final Logger L = LoggerFactory.createLogger(AmfMappingSettings.class);

    protected Map<String, Class> classMapping = new HashMap<String, Class>();

    public AmfMappingSettings() {
        super(R.raw.amfmapping);
    }

    /**
     * @return - AmfMappingSettings instance
     */
    public static AmfMappingSettings getInstance() {
        return (AmfMappingSettings) SettingsRegistry.getInstance(AmfMappingSettings.class);
    }

    /**
     * @return classMapping
     */
    public Map<String, Class> getClassMapping() {
        return classMapping;
    }

    /**
     * Handles unknown settings
     *
     * @param name - name of the setting
     * @param data - setting
     * @return boolean
     */
    @Override
    protected boolean processUnknown(String name, String data) {
        boolean result;
        if ("classMapping".equals(name)) {
            try {
                // Cleared first so a new classMapping replaces the old one instead of merging with
                // it. If a later step throws, the entries added before it stay and false is
                // returned.
                classMapping.clear();

                // ---------- JSON parsing ----------------------
                JsonParser jp = new JsonParser();
                jp.init(data);

                Object parsed = jp.getData();
                // The setting must be a JSON object that maps string keys to fully qualified class
                // names. A name that Class.forName cannot load ends the loop through the catch.
                Map<String, String> mappings = (Map<String, String>) parsed;
                for (Map.Entry<String, String> entry : mappings.entrySet()) {
                    classMapping.put(entry.getKey(), Class.forName(entry.getValue()));
                }
                result = true;
            } catch (Exception e) {
                L.e("Can not read classMapping from AMF mapping properties", e);
                result = false;
            }
        } else {
            // Any setting name other than classMapping is left unhandled and reported as false.
            result = false;
        }
        return result;
    }
}
