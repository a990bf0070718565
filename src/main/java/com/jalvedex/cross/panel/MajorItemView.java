/*
 * Large featured tile that fills a rounded rectangle inset by the margin and draws the image
 * inside it. Below the image it draws a bold title and a plain description on the left, and a
 * gradient Play button aligned to the image's right edge. On tap it reports a type-21 event to the
 * click delegate and opens the click URL. The geometry mixes the view's laid-out size with sizes
 * scaled in the constructor, and the image field is public so the loader callback can replace it.
 */
package com.jalvedex.cross.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.Size;

import org.json.JSONException;
import org.json.JSONObject;

public final class MajorItemView extends View
{
  private Paint paint = new Paint();
  private Size imageSize = new Size(421.0F, 206.0F);
  private Size buttonSize = new Size(93.0F, 43.0F);
  private int gap = 13;
  /**
   * This default is overwritten in the constructor with the scaled shared margin.
   */
  private int margin = NewPanelActivity.sizeMargin;
  private int titleSize = 22;
  private int descSize = 16;
  private int buttonTextSize = 25;
  private String title;
  private String desc;
  public Bitmap image;
  private Rect buttonRect;
  private RectF imageRect;
  private RectF innerRect;
  String clickUrl;

  public MajorItemView(Context context, Bitmap bitmap, String clickUrl, String title, String desc, float scale)
  {
    super(context);
    this.image = bitmap;
    this.title = title;
    this.clickUrl = clickUrl;
    this.desc = desc;
    Log.d("APP FLOOD", "scale:" + scale);
    // The view has not been laid out yet, so getWidth returns 0 in both of these logs.
    Log.d("APP FLOOD", "before scale:" + getWidth());
    this.imageSize.scale(scale);
    this.buttonSize.scale(scale);
    Log.d("APP FLOOD", "after scale:" + getWidth());
    this.gap = ((int)(scale * this.gap));
    this.titleSize = ((int)(scale * this.titleSize));
    this.descSize = ((int)(scale * this.descSize));
    this.buttonTextSize = ((int)(scale * this.buttonTextSize));
    // Scaled from the shared NewPanelActivity.sizeMargin, so this matches the margin PanelLayout
    // adds around the tile's size.
    this.margin = ((int)(NewPanelActivity.sizeMargin * scale));
    setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        JSONObject event = new JSONObject();
        try
        {
          event.put("type", 21);
        }
        catch (JSONException e)
        {
          Helper.logError(e, "failed to add type into json");
        }
        if (CrossPromotion.getClickDelegate() != null)
          CrossPromotion.getClickDelegate().click(event);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // With an empty URL the event is still reported, but no activity is started.
        if (!Helper.isEmpty(MajorItemView.this.clickUrl))
        {
          intent.setData(Uri.parse(clickUrl));
          context.startActivity(intent);
        }
      }
    });
  }

  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Log.d("APP FLOOD", "majoradview " + getWidth() + ":" + getHeight());
    int left = 0 + this.margin;
    // The inner rectangle uses the real view size minus the margin on both sides; for example,
    // width 500 and margin 10 give left 10 and right 490.
    int right = left + (getWidth() - 2 * this.margin);
    int top = 0 + this.margin;
    int bottom = top + (getHeight() - 2 * this.margin);
    this.innerRect = new RectF(left, top, right, bottom);
    Log.d("APP FLOOD", "view:" + left + ":" + right);
    int imageLeft = left + this.gap;
    int imageTop = top + this.gap;
    int imageRight = left + this.gap + (int)this.imageSize.width;
    // The image bottom is offset by the top gap so the image keeps its size.
    int imageBottom = imageTop + (int)this.imageSize.height;
    this.imageRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
    // The button's right edge lines up with the image's right edge, and its top sits one gap below
    // the image.
    int buttonLeft = (int)(this.imageRect.right - (int)this.buttonSize.width);
    int buttonTop = (int)(this.imageRect.bottom + this.gap);
    int buttonRight = (int)this.imageRect.right;
    int buttonBottom = buttonTop + (int)this.buttonSize.height;
    this.buttonRect = new Rect(buttonLeft, buttonTop, buttonRight, buttonBottom);
    this.paint.setColor(-526083);
    this.paint.setStyle(Paint.Style.FILL);
    canvas.drawRoundRect(this.innerRect, 3.0F, 3.0F, this.paint);
    if (this.image != null)
      canvas.drawBitmap(this.image, null, this.imageRect, null);
    this.paint.setColor(-11182220);
    this.paint.setTypeface(Typeface.DEFAULT_BOLD);
    this.paint.setTextSize(this.titleSize);
    this.paint.setTextAlign(Paint.Align.LEFT);
    Rect titleBounds = new Rect();
    // The title must not be null, because its length is read here to measure its bounds.
    this.paint.getTextBounds(this.title, 0, this.title.length(), titleBounds);
    // The title baseline is the button top plus the measured text height, so the top of the title
    // roughly lines up with the top of the button.
    canvas.drawText(this.title, this.imageRect.left, titleBounds.height() + this.buttonRect.top, this.paint);
    this.paint.setTypeface(Typeface.DEFAULT);
    this.paint.setTextSize(this.descSize);
    // The description uses the same left edge, with its baseline on the button's bottom edge.
    canvas.drawText(this.desc, this.imageRect.left, this.buttonRect.bottom, this.paint);
    GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { -10319104, -5319640 });
    buttonDrawable.setCornerRadius(3.0F);
    buttonDrawable.setBounds(this.buttonRect);
    buttonDrawable.draw(canvas);
    this.paint.setColor(-1052172);
    this.paint.setAntiAlias(true);
    this.paint.setTypeface(Typeface.DEFAULT_BOLD);
    this.paint.setTextAlign(Paint.Align.CENTER);
    // This shadow layer is never cleared on the shared paint, so on later draws the title and
    // description are drawn with it as well.
    this.paint.setShadowLayer(2.0F, 0.0F, -1.0F, -12226304);
    this.paint.setTextSize(this.buttonTextSize);
    Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
    // offset that centers the text vertically on the baseline
    int textOffset = (int)(Math.ceil(fontMetrics.bottom - fontMetrics.top) / 2.0D - fontMetrics.bottom);
    // The text baseline is the button centre plus the font-metric offset; for example, metrics of
    // -20 and 5 put it 7 pixels below the centre.
    canvas.drawText("Play", this.buttonRect.centerX(), textOffset + this.buttonRect.centerY(), this.paint);
  }
}
