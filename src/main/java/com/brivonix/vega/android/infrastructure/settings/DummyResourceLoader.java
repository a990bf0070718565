/*
 * ResourceLoader for non-Android runs; it returns null for every resource id.
 */
package com.brivonix.vega.android.infrastructure.settings;

import java.io.InputStream;

public class DummyResourceLoader implements ResourceLoader {
	public DummyResourceLoader() {
	}

	public InputStream getDataStream(int resourceIdentifier) {
		return null;
	}
}
