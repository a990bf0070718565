/*
 * Loader that makes each remote config result an OdnoklassnikiRemoteConfig and parses it with the
 * Odnoklassniki XML handler.
 */
package com.brivonix.vega.android.sn.odnoklassniki;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigLoader;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigXmlHandler;

public class OdnoklassnikiRemoteConfigLoader extends RemoteConfigLoader {

    @Override
    protected RemoteConfig createResultInstance() {
        OdnoklassnikiRemoteConfig result = new OdnoklassnikiRemoteConfig();
        // A base config, if set, is copied into the new result so it starts from those values.
        if (base != null) {
            base.copyTo(result);
        }
        return result;
    }


    @Override
    protected RemoteConfigXmlHandler createXmlHandler(RemoteConfig result) {
        // The cast expects the result made by createResultInstance; any other RemoteConfig subtype
        // throws ClassCastException.
        return new OdnoklassnikiRemoteConfigXmlHandler((OdnoklassnikiRemoteConfig) result);
    }

}
