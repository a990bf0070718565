/*
 * Calls CommonHelpers.turnOffTitleBar, sets the plain background from MainBGRenderer on the window
 * and then shows the tournaments layout. It adds no listeners or state of its own.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.facebook.android.R;

public class TestTournamentsActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestFriendsActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        // The window background is set before setContentView and shows wherever the layout does
        // not draw over it.
        getWindow().setBackgroundDrawable(MainBGRenderer.getPlainBg());
        setContentView(R.layout.tournaments);
    }
}
