/*
 * Keeps one loaded instance per Settings subclass in a static ConcurrentHashMap. On first request
 * it creates the instance through the subclass's no-argument constructor, of any visibility, and
 * calls load before caching it. Null input, a class outside Settings or a construction failure
 * returns null and caches nothing, so a later call tries again.
 */
package com.brivonix.vega.android.infrastructure.settings;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsRegistry {

    public static final Logger L = LoggerFactory.createLogger(SettingsRegistry.class);

    private static ConcurrentHashMap<Class, Settings> settings = new ConcurrentHashMap<Class, Settings>();

    public static Settings getInstance(Class clazz) {
        Settings someSettings;

        if (clazz == null) {
            L.e("getInstance received NULL instead of Class, so can not create any settings for NULL");
            someSettings = null;
        } else if (!Settings.class.isAssignableFrom(clazz)) {
            L.e("Class [" + clazz + "] is not inherited from " + Settings.class.getSimpleName());
            someSettings = null;
        } else {
            someSettings = settings.get(clazz);
            if (someSettings == null) {
                try {
                    Constructor constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    Settings newSettings = (Settings) constructor.newInstance();
                    newSettings.load();
                    settings.put(clazz, newSettings);
                    someSettings = newSettings;
                } catch (Throwable e) {
                    L.e("Can not instantiate settings class: " + clazz);
                    someSettings = null;
                }
            }
        }

        return someSettings;
    }
}
