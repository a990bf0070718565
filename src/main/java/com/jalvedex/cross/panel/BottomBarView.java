/*
 * Bottom bar that paints a solid background, a border fill and a vertical gradient, then draws the
 * configured more-games title centred in bold, shadowed text. The text size and baseline offset
 * are computed once in the constructor from the scale.
 */
package com.jalvedex.cross.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.jalvedex.cross.internal.AppConfig;

public final class BottomBarView extends View
{
  private Paint backgroundPaint;
  private Paint borderPaint;
  private GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { -15254166, -12543784 });
  private int textBaseline;
  private int textSize = 25;
  private Paint textPaint;

  public BottomBarView(Context context, float scale)
  {
    super(context);
    // The fixed id 1 lets layout rules in a RelativeLayout parent position other views against
    // this bar.
    setId(1);
    this.textSize = ((int)(scale * this.textSize));
    this.textPaint = new Paint();
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setTextSize(this.textSize);
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    this.textPaint.setColor(-1052172);
    this.textPaint.setShadowLayer(2.0F, 0.0F, -1.0F, -12558972);
    Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
    // Baseline offset from the vertical centre is half the rounded font height minus the descent;
    // for example, top -20 and bottom 5 give 12.5 - 5, which truncates to 7.
    this.textBaseline = (int)(Math.ceil(fontMetrics.bottom - fontMetrics.top) / 2.0D - fontMetrics.bottom);
    Log.d("APP FLOOD", "font: " + this.textBaseline);
    this.borderPaint = new Paint();
    this.borderPaint.setColor(-16767916);
    this.backgroundPaint = new Paint();
    this.backgroundPaint.setColor(-16379600);
  }

  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.backgroundPaint);
    canvas.drawRect(0.0F, 0.0F, getWidth(), 1 + getHeight(), this.borderPaint);
    this.gradient.setBounds(0, 0, getWidth(), getHeight());
    this.gradient.draw(canvas);
    // The title is read from AppConfig on every draw, so a changed value appears on the next
    // invalidate.
    canvas.drawText(AppConfig.moreGamesTitle, getWidth() / 2, getHeight() / 2 + this.textBaseline, this.textPaint);
  }
}
