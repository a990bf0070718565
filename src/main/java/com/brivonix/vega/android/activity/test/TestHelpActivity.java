/*
 * Shows a paged help screen with back, previous and next buttons. The shown page is the index
 * imagePagePos. Each arrow listener moves it by one, kept within 0..HELP_SCREENS-1, then calls
 * changeContent to push the index to the view, the page label and the arrow visibility. onCreate
 * looks up the views, wires the listeners and then calls changeContent once so the first page is
 * set up before any click.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivonix.vega.android.components.HelpScreenView;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;

public class TestHelpActivity extends Activity {

    /**
     * Number of help pages; with 2 the label reads 1/2 or 2/2 and the index is only ever 0 or 1.
     */
    private static final int HELP_SCREENS = 2;
    public static final Logger L = LoggerFactory.createLogger(TestHelpActivity.class);
    protected HelpScreenView helpScreenView;
    protected TextView helpPage;
    protected ImageButton btnPrev;
    protected ImageButton btnNext;
    protected int imagePagePos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.help);

        View btnBack = findViewById(R.id.idBtnHelpBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helpScreenView = (HelpScreenView) findViewById(R.id.idHelpView);
        helpPage = (TextView) findViewById(R.id.idHelpPageNumber);
        btnPrev = (ImageButton) findViewById(R.id.idBtnHelpPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound check keeps the index at 0 or above, and changeContent runs only when
                // the page really changes.
                if (imagePagePos > 0) {
                    imagePagePos--;
                    changeContent();
                }
            }
        });
        btnNext = (ImageButton) findViewById(R.id.idBtnHelpNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound is HELP_SCREENS - 1 because the index is zero-based.
                if (imagePagePos < HELP_SCREENS - 1) {
                    imagePagePos++;
                    changeContent();
                }
            }
        });
        // First render: without it the label and arrow visibility stay as laid out in XML until
        // the first click.
        changeContent();

    }

    /**
     * Hides whichever arrow would move past an end; e.g. at index 1 of 2 the label reads 2/2, Next
     * is hidden and Prev shown.
     */
    private void changeContent() {
        helpScreenView.setScreen(imagePagePos);
        helpPage.setText((imagePagePos + 1) + "/" + HELP_SCREENS);

        if (imagePagePos >= HELP_SCREENS - 1) {
            btnNext.setVisibility(View.INVISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        if (imagePagePos <= 0) {
            btnPrev.setVisibility(View.INVISIBLE);
        } else {
            btnPrev.setVisibility(View.VISIBLE);
        }
    }


}
