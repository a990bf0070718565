/*
 * Builds RelPosLayout instances in code from attribute sets and adds 100 by 50 px children that
 * carry relX and relY fractions. It then measures and lays out at exact sizes and checks each
 * child's bounds. These bounds show two rules: each child is centred on its fraction of the used
 * area, and a maxAspect cap narrows that area to a horizontally centred strip.
 */
package com.brivonix.vega.android.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import com.facebook.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RelPosLayout centres each child on its relative position and keeps the used area within
 * maxAspect.
 */
@RunWith(RobolectricTestRunner.class)
public class RelPosLayoutTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A real started activity gives the views a themed context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View child(RelPosLayout layout, String relX, String relY) {
        // Sizes are given in px, so screen density does not scale them and the expected pixel
        // bounds stay exact.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "100px")
                .addAttribute(android.R.attr.layout_height, "50px")
                .addAttribute(R.attr.layout_relX, relX)
                .addAttribute(R.attr.layout_relY, relY)
                .build();
        View v = new View(activity);
        // The layout's own generateLayoutParams reads relX and relY from attrs into its params;
        // plain ViewGroup params would not carry them.
        layout.addView(v, layout.generateLayoutParams(attrs));
        return v;
    }

    private void layOut(RelPosLayout layout, int w, int h) {
        // EXACTLY specs force the layout to the given size regardless of its children.
        layout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        layout.layout(0, 0, w, h);
    }

    @Test
    public void childrenAreCentredOnTheirRelativePositions() {
        RelPosLayout layout = new RelPosLayout(activity, Robolectric.buildAttributeSet().build());
        View a = child(layout, "0.5", "0.5");
        View b = child(layout, "0.1", "0.9");
        layOut(layout, 800, 400);

        // 0.5 x 800 - 100 / 2 = 350, and 0.5 x 400 - 50 / 2 = 175.
        assertEquals(350, a.getLeft());
        assertEquals(175, a.getTop());
        assertEquals(100, a.getWidth());
        assertEquals(50, a.getHeight());
        // 0.1 x 800 - 50 = 30, and 0.9 x 400 - 25 = 335.
        assertEquals(30, b.getLeft());
        assertEquals(335, b.getTop());
    }

    @Test
    public void wideScreensUseACentredAreaOfMaxAspect() {
        RelPosLayout layout = new RelPosLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxAspect, "1.5").build());
        View centre = child(layout, "0.5", "0.5");
        View leftEdge = child(layout, "0", "1");
        View rightEdge = child(layout, "1", "0");
        layOut(layout, 1000, 400);

        // The used area is 600 wide (1.5 x 400), from x = 200 to 800.
        assertEquals(450, centre.getLeft());
        // 200 + 0.5 x 600 - 50 = 450; the height is not capped, so the top is 0.5 x 400 - 25 =
        // 175.
        assertEquals(175, centre.getTop());
        // 200 + 0 x 600 - 50 = 150, and 1 x 400 - 25 = 375, so a child at an edge sticks out half
        // its size past the used area.
        assertEquals(150, leftEdge.getLeft());
        assertEquals(375, leftEdge.getTop());
        assertEquals(750, rightEdge.getLeft());
        // 200 + 600 - 50 = 750, and 0 x 400 - 25 = -25, which is above the layout's top.
        assertEquals(-25, rightEdge.getTop());
    }
}
