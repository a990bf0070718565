/*
 * Calls CommonHelpers.turnOffTitleBar and then shows the test settings layout. It adds no
 * listeners or state, so anything the screen does comes from the layout itself.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;

public class TestSettingsActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestSettingsActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_settings);
    }
}
