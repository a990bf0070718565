/*
 * View that strokes a rounded-rectangle border in its border colour, where the default -1 is
 * opaque white. The corner radius is fixed at 20.
 */
package com.jalvedex.cross.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public final class BorderView extends View
{
  private int borderColor = -1;
  private int borderWidth;
  private int cornerRadius;

  public BorderView(Context context, int borderWidth)
  {
    super(context);
    this.borderWidth = borderWidth;
    this.cornerRadius = 20;
  }

  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(this.borderColor);
    paint.setStrokeWidth(this.borderWidth);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    // The rectangle is inset by the full stroke width on every side, and the stroke is centred on
    // that path, so all of it stays inside the view.
    RectF rect = new RectF(this.borderWidth, this.borderWidth, getWidth() - this.borderWidth, getHeight() - this.borderWidth);
    canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
  }
}
