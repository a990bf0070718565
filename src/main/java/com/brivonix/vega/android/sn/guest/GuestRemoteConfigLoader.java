/*
 * Loader that makes each remote config result a GuestRemoteConfig and parses it with the guest XML
 * handler.
 */
package com.brivonix.vega.android.sn.guest;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigLoader;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

public class GuestRemoteConfigLoader extends RemoteConfigLoader {

    @Override
    protected RemoteConfig createResultInstance() {
        GuestRemoteConfig result = new GuestRemoteConfig();
        // When a base config is set, its values are copied into the new result so it starts from
        // them rather than from empty defaults.
        if (base != null) {
            base.copyTo(result);
        }
        return result;
    }


    @Override
    protected RemoteConfigXmlHandler createXmlHandler(RemoteConfig result) {
        // The cast expects the result made by createResultInstance above; any other RemoteConfig
        // subtype throws ClassCastException.
        return new GuestRemoteConfigXmlHandler((GuestRemoteConfig) result);
    }
}
