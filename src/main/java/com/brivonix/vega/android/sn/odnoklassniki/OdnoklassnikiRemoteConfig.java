/*
 * Odnoklassniki remote configuration type with no fields beyond RemoteConfig.
 */
package com.brivonix.vega.android.sn.odnoklassniki;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;

public class OdnoklassnikiRemoteConfig extends RemoteConfig {
    
  
}
