/*
 * Draws a filled rounded rectangle over the whole view in one fixed colour and turns a tap into a
 * JSON event. On each click it builds {"type": type} and hands it to CrossPromotion's click
 * delegate, if one is set. setRoundX changes only the radius used on the next draw.
 */
package com.jalvedex.cross.promotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.internal.FullADActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner of FullADActivity: a rounded panel that reports a click of its type to the click
 * delegate. The activity keeps its root layout invisible until the banner has its holder, so
 * setDel is what makes the ad show.
 */
public final class BannerAdView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int type;
    private final boolean rounded;
    private int roundX = 0;

    /**
     * @param type reported as the click event's "type"
     * @param rounded whether the corners use the setRoundX radius
     * @param portrait the activity's orientation; it already swaps the banner's size for it
     */
    public BannerAdView(Context context, int type, boolean rounded, boolean portrait) {
        super(context);
        this.type = type;
        this.rounded = rounded;
        paint.setColor(-526083);
        setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                JSONObject event = new JSONObject();
                // A failure here is only logged. The event is still sent, but without its type.
                try {
                    event.put("type", BannerAdView.this.type);
                } catch (JSONException e) {
                    Helper.logError(e, "failed to add type into json");
                }
                // The delegate is read twice rather than stored; when none is set, the click is
                // dropped.
                if (CrossPromotion.getClickDelegate() != null)
                    CrossPromotion.getClickDelegate().click(event);
            }
        });
    }

    public void setRoundX(int roundX) {
        this.roundX = roundX;
    }

    public void setDel(FullADActivity.ActivityHolder holder) {
        // Makes the root layout of the holder's activity visible. Only holder.activity is used.
        FullADActivity.getRootLayout(holder.activity).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unrounded banners pass 0, so their corners are square whatever roundX holds. A roundX of
        // 12 gives a 12-pixel corner radius in both directions.
        int radius = rounded ? roundX : 0;
        // The rectangle covers the view's current size, so the shape follows layout changes on the
        // next draw.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
    }
}
