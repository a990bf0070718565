/*
 * Loads remote config as a FacebookRemoteConfig: each result starts as a copy of base when one is
 * set, and parsing goes to a handler that fills in the application ID. createXmlHandler casts its
 * argument, so it expects the instance made by createResultInstance.
 */
package com.brivonix.vega.android.sn.facebook;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigLoader;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

public class FacebookRemoteConfigLoader extends RemoteConfigLoader {

    @Override
    protected RemoteConfig createResultInstance() {
        FacebookRemoteConfig result = new FacebookRemoteConfig();

        if (base != null) {
            base.copyTo(result);
        }

        return result;
    }

    @Override
    protected RemoteConfigXmlHandler createXmlHandler(RemoteConfig result) {
        return new FacebookRemoteConfigXmlHandler((FacebookRemoteConfig) result);
    }

}
