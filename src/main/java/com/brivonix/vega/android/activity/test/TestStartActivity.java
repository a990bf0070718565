package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.facebook.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TestStartActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestStartActivity.class);
    protected TextView tvInfo;
    protected Button tryAgainButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_start);

        // Background goes on the window itself, behind the whole layout.
        getWindow().setBackgroundDrawable(MainBGRenderer.getPlainBg());
        // A new GregorianCalendar holds the current time in the default time zone and locale, so
        // YEAR is the local current year.
        Calendar calendar = new GregorianCalendar();
        TextView copyright = (TextView) findViewById(R.id.idStartCopyright);
        copyright.setText(T.t(R.string.copyright, new Object[]{calendar.get(Calendar.YEAR)}));

        tvInfo = (TextView) findViewById(R.id.idStartingStatusText);
        // Shows the group's name() text as it is, without passing it through T.
        tvInfo.setText(CommonHelpers.getScreenSizeGroup().name());

        tryAgainButton = (Button) findViewById(R.id.idStartingTryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tryAgainButton.setVisibility(View.VISIBLE);
    }
}
