/*
 * Shows an avatar bitmap, or a default person silhouette when none is set, inside a rounded
 * rectangle whose outside is painted over with the CLEAR paint. onMeasure keeps the 112 by 118
 * proportion where the specs allow it. onSizeChanged rebuilds the corner path and the bitmap's
 * target rectangle. setAva swaps the bitmap and recomputes that rectangle.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.PersonRenderer;
import com.brivonix.vega.android.util.SeatRenderer;
import com.brivonix.vega.android.util.ViewUtil;

public class AvatarView extends View {
  public static final Logger L = LoggerFactory.createLogger(AvatarView.class);

  private static final int DEFAULT_WIDTH = 112;
  private static final int DEFAULT_HEIGHT = 118;
  /**
   * Equals 112 / 118, the width-to-height ratio of the default size.
   */
  private static final float DEFAULT_ASPECT = 0.9491525f;

  private int width;
  private int height;
  /**
   * Replaced by the real width / height in onSizeChanged; until then recalcBitmapRect compares
   * against the default ratio.
   */
  private float aspect = 0.9491525f;

  private Bitmap ava;
  private String url;

  private RectF border;
  private RectF bitmapDest;
  private Paint clear;
  /**
   * Overwritten with a tenth of the height on each size change.
   */
  private float radius = 23f;
  private Paint bitmapPaint;
  private Path erasePath;

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewUtil.setLayerTypeSoft(this);
    border = new RectF(0f, 0f, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    bitmapDest = new RectF(0f, 0f, DEFAULT_WIDTH, DEFAULT_HEIGHT);

    clear = SeatRenderer.CLEAR;

    bitmapPaint = new Paint();
    bitmapPaint.setFilterBitmap(true);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int wMode = MeasureSpec.getMode(widthMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int hMode = MeasureSpec.getMode(heightMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
      setMeasuredDimension(width, height);

    } else if (wMode == MeasureSpec.EXACTLY) {
      // The height follows from the exact width but never exceeds a specified offered size. For
      // example, a width of 112 gives a height of 118.
      setMeasuredDimension(width, hMode == MeasureSpec.UNSPECIFIED ? (int) (width / DEFAULT_ASPECT)
          : (int) Math.min(height, width / DEFAULT_ASPECT));

    } else if (hMode == MeasureSpec.EXACTLY) {
      // Example: exact height 118 with an AT_MOST width of 200 gives min(200, 112.0), so 112 by
      // 118.
      setMeasuredDimension((int) Math.min(width, height * DEFAULT_ASPECT), height);

      // At most
    } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
      // Example: an AT_MOST offer of 300 by 118 has ratio 2.54, above 0.949, so the result is 112
      // by 118. An offer of 112 by 300 fits the width instead, giving 112 by 118 again.
      float offeredAspect = (float) width / height;
      if (offeredAspect > DEFAULT_ASPECT) {
        // offered space is too wide, fit to the height
        setMeasuredDimension((int) (height * DEFAULT_ASPECT), height);
      } else {
        // offered space is too tall, fit to the width
        setMeasuredDimension(width, (int) (width / DEFAULT_ASPECT));
      }

      // unspecified: fall back to the default size
    } else {
      // Reached whenever neither spec is EXACTLY and they are not both AT_MOST, for example when
      // either is UNSPECIFIED.
      setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawing goes to an offscreen layer that is composited onto the canvas only at
    // restoreToCount.
    int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
    if (ava == null) {
      canvas.save();
      // Both axes scale by the width, so the silhouette's coordinates are in units of the view
      // width. At 112 by 118, the path point (1, 1) lands at (112, 112).
      canvas.scale(width, width);
      canvas.drawPaint(PersonRenderer.DEFAULT_BG);
      canvas.drawPath(PersonRenderer.PERSON, PersonRenderer.DEFAULT_FILL);
      canvas.drawPath(PersonRenderer.PERSON, PersonRenderer.DEFAULT_CONTOUR);
      canvas.restore();
    } else {
      // A null source rectangle draws the whole bitmap scaled into bitmapDest, which may extend
      // past the view.
      canvas.drawBitmap(ava, null, bitmapDest, bitmapPaint);
    }

    canvas.drawPath(erasePath, clear);
    canvas.restoreToCount(saveCount);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldW, int oldH) {
    width = w;
    height = h;
    // Float division, so a zero height gives Infinity, or NaN when both sizes are zero, rather
    // than an exception.
    aspect = (float) width / height;

    border = new RectF(0f, 0f, w - 1, h - 1);
    // Example: a height of 118 gives a corner radius of 11.8.
    radius = height / 10f;

    erasePath = new Path();
    // The outer rectangle and the inner rounded rectangle wind in opposite directions and the fill
    // is even-odd. Only the ring between them is filled: the four corners plus the rightmost and
    // bottom pixel rows, since border stops at w - 1 and h - 1.
    erasePath.addRect(-1, -1, width + 1, height + 1, Path.Direction.CW);
    erasePath.addRoundRect(border, radius, radius, Path.Direction.CCW);
    erasePath.setFillType(Path.FillType.EVEN_ODD);

    // Needed because aspect has just changed.
    recalcBitmapRect();
  }

  /**
   * A null bitmap brings back the silhouette, and bitmapDest then keeps its old value. The url is
   * only stored for getUrl. If this is called before the first size change, the rectangle is
   * computed for a zero size and is redone in onSizeChanged.
   */
  public void setAva(Bitmap bitmap, String url) {
    this.ava = bitmap;
    this.url = url;
    recalcBitmapRect();
    invalidate();
  }

  public String getUrl() {
    return url;
  }

  /**
   * A bitmap relatively wider than the view fills the height and is centred horizontally, cropping
   * both sides. A view 112 by 118 with a 200 by 100 bitmap gives left -62 and right 174, a 236 by
   * 118 rectangle. A relatively taller bitmap fills the width from the top and loses its bottom: a
   * 100 by 200 bitmap gives 0, 0, 112, 224.
   */
  private void recalcBitmapRect() {
    if (ava != null) {
      float bitaspect = (float) ava.getWidth() / ava.getHeight();
      if (bitaspect > aspect) {
        // I'm too narrow, draw excess evenly around
        bitmapDest = new RectF(height * (aspect - bitaspect) / 2, 0,
            width + height * (bitaspect - aspect) / 2, height);
      } else {
        // I'm too wide, cut the bitmap's bottom
        bitmapDest = new RectF(0, 0, width, width / bitaspect);
      }
    }

  }


}
