/*
 * Remote config that also carries the Facebook application ID, which FacebookConnector passes to
 * the SDK; it stays null until set.
 */
package com.brivonix.vega.android.sn.facebook;

import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;

public class FacebookRemoteConfig extends RemoteConfig {

    protected String applicationId;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

}
