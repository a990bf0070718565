/*
 * Opens raw Android resources by id through the application instance taken from VegaApplication
 * when the loader is constructed.
 */
package com.brivonix.vega.android.infrastructure.settings;

import android.app.Application;

import com.brivonix.vega.android.VegaApplication;

import java.io.InputStream;

public class AndroidResourceLoader implements ResourceLoader{
	private Application context = VegaApplication.getInstance();
	
	public InputStream getDataStream(int resourceIdentifier) {
		return this.context.getResources().openRawResource(resourceIdentifier);
	}
}
