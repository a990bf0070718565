/*
 * Renders multi-line button text as one path scaled to fill the padded area, with a blurred black
 * shadow drawn slightly below it. setText splits the text on newlines and rebuilds the path by
 * calling onSizeChanged at the current size. onSizeChanged lays each line out in units of the line
 * width and then fits the whole block into the area. onDraw only replays the stored path and
 * paints.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

import java.util.regex.Pattern;

public class BigTextButton extends Button {
  public static final Logger L = LoggerFactory.createLogger(BigTextButton.class);

  private Paint shadowPaint;
  private TextPaint paint;
  private Path textPath;
  private static Pattern NEWLINE = Pattern.compile("\\n");
  private String[] lines = {""};
  private boolean drawFallback = false;
  private int textColor = 0;
  private float refTextSize;

  public BigTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewUtil.setLayerTypeSoft(this);
    // Calling setText here splits the attribute text into lines. At construction the view has no
    // size yet, so onSizeChanged takes its zero-size branch.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BigTextButton);
    textColor = getTextColor(context, ta, 0xFFFCFCFC);
    setText(ta.getString(1));
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (drawFallback) {
      super.onDraw(canvas);
    } else {
      canvas.save();
      // The shadow is offset down by a 33rd of the text size, for example 2 px at size 66.
      canvas.translate(0, refTextSize / 33);
      canvas.drawPath(textPath, shadowPaint);
      canvas.restore();
      canvas.drawPath(textPath, paint);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // ascent holds the left padding and is used as the final x offset.
    int ascent = getPaddingLeft();
    int rightPatting = getPaddingRight();
    int bottomPadding = getPaddingBottom();
    int topPadding = getPaddingTop();


    int width = w - ascent - rightPatting;
    int height = h - topPadding - bottomPadding;
    // Any non-positive area still leaves an empty path and usable paints, so onDraw has something
    // to draw.
    if (width < 1 || height < 1) {
      textPath = new Path();
      paint = new TextPaint();
      paint.setColor(textColor);

      shadowPaint = new Paint(paint);
      shadowPaint.setColor(0xFF000000);

      return;
    }

    // Keeps the text area at least 1.9 times as wide as it is tall. Example: 190 by 200 gives
    // newHeight 100 and adds 50 to each padding. Width 191 gives 100, and 191 - 100 is odd, so
    // newHeight becomes 101.
    if (((float) width) / height < 1.9f) {
      // I'm too tall, pad me
      int newHeight = (int) (width / 1.9f);
      topPadding += (height - newHeight) / 2;
      bottomPadding += (height - newHeight) / 2;
      if ((width - newHeight) % 2 == 1) newHeight++;
      height = newHeight;
    }

    paint = new TextPaint();
    paint.setColor(textColor);
    paint.setStyle(Paint.Style.FILL);
    refTextSize = getTextSize();
    paint.setTextSize(refTextSize);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setAntiAlias(true);

    shadowPaint = new Paint(paint);
    shadowPaint.setColor(0xFF000000);
    // Blur radius is a 17th of the text size, for example 2 at size 34.
    shadowPaint.setMaskFilter(new BlurMaskFilter(getTextSize() / 17, BlurMaskFilter.Blur.NORMAL));

    Path outerpath = new Path();
    float scaledNextY = 0f;
    float scale;

    float lastSpacing = Float.POSITIVE_INFINITY;

    Path boundsRefPath = new Path();
    // "Xy" gives fixed reference metrics: a negative top at cap height and a positive bottom at
    // descender depth. Every line therefore gets the same height regardless of its own letters.
    paint.getTextPath("Xy", 0, 2, 0, 0, boundsRefPath);
    RectF boundsRef = new RectF();
    boundsRefPath.computeBounds(boundsRef, true);

    for (int i = 0; i < lines.length; ++i) {
      Path path = new Path();
      RectF tbounds = new RectF();
      paint.getTextPath(lines[i], 0, lines[i].length(), 0, 0, path);
      path.computeBounds(tbounds, true);
      // lastSpacing starts infinite and afterwards only ever holds boundsRef.bottom, so each line
      // after the first gets that descender gap.
      float spacing = boundsRef.bottom;

      if (lastSpacing < spacing) {
        spacing = lastSpacing;
        lastSpacing = boundsRef.bottom;
      } else {
        lastSpacing = spacing;
      }

      if (i == 0) {
        spacing = 0f;
      }

      Matrix m = new Matrix();
      // A line wider than the cap height is scaled to exactly one unit wide. Example: right edge
      // 80 gives scale 1/80.
      if (tbounds.right > -boundsRef.top) {
        // I'm too wide
        scale = 1 / tbounds.right;
      } else {
        // wide enough to fill line no problem
        scale = -boundsRef.top / height;
      }

      m.postScale(scale, scale);
      // Advances the baseline by the gap plus the cap height at this line's scale. Example: top
      // -29, bottom 8, scale 1/80 put the first baseline at 0.3625 and the second at 0.825.
      scaledNextY += (spacing - boundsRef.top) * scale;
      path.transform(m);
      outerpath.addPath(path, 0, scaledNextY);
    }

    Matrix xform = new Matrix();

    // scaledNextY is the block height per unit of width. Example: 190 by 100 with 0.825 scales by
    // 121.2 and shifts x by 34.4. A block of 0.3625 scales by 190 and shifts y by 15.6. Padding
    // offsets are added after scaling, so they stay in pixels.
    if (scaledNextY > ((float) height) / width) {
      // I'm too tall, scale down to my height
      xform.postScale(height / scaledNextY, height / scaledNextY);
      xform.postTranslate((width - height / scaledNextY) / 2, 0);
      xform.postTranslate(ascent, topPadding);
    } else {
      // I'm too wide, scale down to my width
      xform.postScale(width, width);
      xform.postTranslate(0, (height - width * scaledNextY) / 2);
      xform.postTranslate(ascent, topPadding);
    }

    outerpath.transform(xform);
    textPath = outerpath;
  }


  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);

    if (text != null) {
      // Pattern.split drops trailing empty strings, so "A\n" gives one line, while empty text
      // gives a single empty line.
      lines = NEWLINE.split(text);
    } else {
      lines = new String[]{""};
    }
    // The path is rebuilt for the new lines at the current size, which may not change again.
    onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
  }
}
