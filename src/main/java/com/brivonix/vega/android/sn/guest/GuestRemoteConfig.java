/*
 * Guest remote configuration type that adds nothing to RemoteConfig.
 */
package com.brivonix.vega.android.sn.guest;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;

public class GuestRemoteConfig extends RemoteConfig {}
