/*
 * XML handler for guest remote config that adds no parsing of its own.
 */
package com.brivonix.vega.android.sn.guest;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

public class GuestRemoteConfigXmlHandler extends RemoteConfigXmlHandler {

    public GuestRemoteConfigXmlHandler(GuestRemoteConfig config) {
        super(config);
    }
}
