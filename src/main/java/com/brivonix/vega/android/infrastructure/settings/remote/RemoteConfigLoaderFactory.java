/*
 * Picks a RemoteConfigLoader implementation by social network type. A null type gives the plain
 * loader, and three types map to their own loader subclasses. Any other type yields null, so
 * callers must handle a null loader.
 */
package com.brivonix.vega.android.infrastructure.settings.remote;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.sn.facebook.FacebookRemoteConfigLoader;
import com.brivonix.vega.android.sn.guest.GuestRemoteConfigLoader;
import com.brivonix.vega.android.sn.odnoklassniki.OdnoklassnikiRemoteConfigLoader;

public class RemoteConfigLoaderFactory {

    public static final Logger L = LoggerFactory.createLogger(RemoteConfigLoaderFactory.class);

    /**
     * Equivalent to createLoader(null), so it always returns the plain RemoteConfigLoader.
     */
    public static RemoteConfigLoader createLoader() {
        return createLoader(null);
    }

    public static RemoteConfigLoader createLoader(SocialNetworkType snType) {
        RemoteConfigLoader loader;
        if (snType == null) {
            loader = new RemoteConfigLoader();
        } else {
            // Stays null for any type without a case below.
            loader = null;
            switch (snType) {
                case ODNOKLASSNIKI:
                    loader = new OdnoklassnikiRemoteConfigLoader();
                    break;
                case FACEBOOK:
                    loader = new FacebookRemoteConfigLoader();
                    break;
                case GUEST:
                    loader = new GuestRemoteConfigLoader();
                    break;
                default:
                    L.e("Unsupported SN type: " + snType);
            }
        }

        return loader;
    }
}
