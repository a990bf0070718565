/*
 * Adds one element to the base remote config parsing: on an APPLICATION-ID start tag, matched
 * ignoring case, its VALUE attribute becomes the config's application ID.
 */
package com.brivonix.vega.android.sn.facebook;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

import org.xml.sax.Attributes;

public class FacebookRemoteConfigXmlHandler extends RemoteConfigXmlHandler {

    public static final String TAG_APP_ID = "APPLICATION-ID";

    public FacebookRemoteConfigXmlHandler(FacebookRemoteConfig config) {
        super(config);
    }

    @Override
    public void startElement(String name, Attributes attributes) {
        // Base handling runs first, so the common settings are still read for every element.
        super.startElement(name, attributes);

        if (name.equalsIgnoreCase(TAG_APP_ID)) {
            String strAppId = getAttributeValue("VALUE", attributes);

            ((FacebookRemoteConfig) config).setApplicationId(strAppId);
        }
    }

}
