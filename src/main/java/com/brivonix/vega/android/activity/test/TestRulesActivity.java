/*
 * Shows the test rules layout after calling CommonHelpers.turnOffTitleBar. It then passes the
 * subtitle view and the rules_subtitle string id to T.t.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;

public class TestRulesActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestRulesActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_rules);
        // Must follow setContentView, since findViewById returns null before a layout is set; the
        // return value of T.t is not used.
        T.t(findViewById(R.id.idTVRulesSubtitle), R.string.rules_subtitle);
    }
}
