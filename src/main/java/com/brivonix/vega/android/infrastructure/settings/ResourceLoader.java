/*
 * Abstraction for opening an input stream from an integer resource id.
 */
package com.brivonix.vega.android.infrastructure.settings;

import java.io.InputStream;

public interface ResourceLoader {
	public InputStream getDataStream(int resourceIdentifier);
}
