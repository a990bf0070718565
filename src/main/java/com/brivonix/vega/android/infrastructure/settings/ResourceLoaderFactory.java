/*
 * Returns the Android loader or the null-returning one, based on the ConfigSettings environment
 * flag read on each call.
 */
package com.brivonix.vega.android.infrastructure.settings;

public class ResourceLoaderFactory {
	public static ResourceLoader createResourceLoader() {
		return (ConfigSettings.isAndroidEnvironment()) ? new AndroidResourceLoader() : new DummyResourceLoader();
	}
}
