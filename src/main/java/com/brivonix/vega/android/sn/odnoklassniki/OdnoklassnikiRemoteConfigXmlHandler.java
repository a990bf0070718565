/*
 * XML handler for Odnoklassniki remote config. Its startElement passes each element straight to
 * RemoteConfigXmlHandler, so no extra tags are read.
 */
package com.brivonix.vega.android.sn.odnoklassniki;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

import org.xml.sax.Attributes;

public class OdnoklassnikiRemoteConfigXmlHandler extends RemoteConfigXmlHandler {
    
    public OdnoklassnikiRemoteConfigXmlHandler(OdnoklassnikiRemoteConfig config) {
        super(config);
    }

    
    @Override
    public void startElement(String name, Attributes attributes) {
        super.startElement(name, attributes);
    }

   
    
}
