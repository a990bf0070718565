/*
 * Draws the button label as a vector path instead of normal text: first a semi-transparent outline
 * stroke, then a fill with a vertical three-colour gradient. onSizeChanged builds all paints and
 * the path and centres the path in the padded area. onDraw only replays them, so it relies on a
 * size change having happened first.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.ViewUtil;

public class ActionButton extends Button {
  private static final Logger logger = LoggerFactory.createLogger(ActionButton.class);

  private Paint textPaint;
  private Paint outlinePaint;

  private Path textPath;

  public ActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewUtil.setLayerTypeSoft(this);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.save();

    canvas.drawPath(textPath, outlinePaint);
    canvas.drawPath(textPath, textPaint);
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    int clearH = h - getPaddingTop() - getPaddingBottom();

    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextSize(getTextSize());

    outlinePaint = PaintUtils.strokeBlured(Color.BLACK, 1.5f, 1);
    outlinePaint.setTextSize(getTextSize());
    outlinePaint.setAlpha(200);

    textPath = new Path();
    RectF out = new RectF();
    Rect xbounds = new Rect();
    // The height of a capital X, not of the whole label, sets the vertical placement, so
    // descenders in the label do not shift it.
    textPaint.getTextBounds("X", 0, 1, xbounds);

    // The cast requires the text to be a String; any other CharSequence throws ClassCastException.
    String s = (String) getText();

    textPaint.getTextPath(s, 0, s.length(), 0f, 0f, textPath);
    textPath.computeBounds(out, true);

    float pathW = out.right;
    float pathH = xbounds.height();
    Matrix m = new Matrix();
    // Vertical example: clearH 60, X top -30 and height 30, top padding 10 give a shift of 15 + 30
    // + 10 = 55. That puts the X between 25 and 55, centred in the padded band 10 to 70.
    m.postTranslate((w - pathW) / 2 - out.left, (clearH - pathH) / 2 - xbounds.top + getPaddingTop());
    textPath.transform(m);
    textPath.computeBounds(out, true);

    // Paint.set copies every attribute of the gradient paint, so the style and size set above only
    // served to build the path. The bounds were recomputed after the transform so the gradient
    // spans the placed text.
    textPaint.set(PaintUtils.linGradient(0, out.top, 0, out.bottom,
        new int[]{0xFFFEF747, 0xFFFDFFF5, 0xFFFFA306}, new float[]{0, .5f, 1}));
  }
}
