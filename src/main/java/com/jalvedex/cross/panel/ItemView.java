/*
 * Small game tile that draws an inset image, then a gradient button labelled "Play " plus the
 * name. On tap it reports a click event carrying its type before opening the click URL. Type 21
 * uses larger base sizes and a filled rounded background; every other type uses smaller sizes and
 * no background. All pixel sizes are fixed in the constructor from the scale, and the image field
 * is public so the loader callback can replace it and redraw.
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
import android.view.View;

import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.Size;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemView extends View
{
  private int topPadding = 15;
  private int gap = 15;
  private int leftPadding = 15;
  private Paint paint;
  private float scale = 1.0F;
  public Bitmap image = null;
  private String name;
  private Size imageSize = new Size(182.0F, 89.0F);
  private Size buttonSize = new Size(182.0F, 32.0F);
  private int textSize = 20;
  private int margin = 5;
  /**
   * Used both as the event type sent on click and as the layout switch; PanelLayout passes its
   * mode here.
   */
  int type;

  public ItemView(Context context, Bitmap image, String clickUrl, String name, float scale, int type)
  {
    super(context);
    this.image = image;
    this.scale = scale;
    this.name = name;
    this.type = type;
    // Only the exact value 21 selects the large sizes; 20 and any other value fall through to the
    // else branch.
    if (type == 21)
    {
      this.topPadding = ((int)(15.0F * this.scale));
      this.gap = this.topPadding;
      this.leftPadding = ((int)(15.0F * this.scale));
      this.imageSize.scale(scale);
      this.buttonSize.scale(scale);
      // In both branches the margin is scaled from its field default of 5; for example, scale 2
      // gives 10.
      this.margin = ((int)(this.margin * scale));
      this.textSize = ((int)(20.0F * scale));
    }
    else
    {
      this.topPadding = ((int)(11.0F * this.scale));
      this.gap = ((int)(8.0F * this.scale));
      this.leftPadding = ((int)(8.0F * this.scale));
      this.imageSize = new Size(155.0F, 76.0F);
      this.imageSize.scale(scale);
      this.buttonSize = new Size(155.0F, 25.0F);
      this.buttonSize.scale(scale);
      this.margin = ((int)(this.margin * scale));
      this.textSize = ((int)(15.0F * scale));
    }
    this.paint = new Paint();
    setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        JSONObject event = new JSONObject();
        try
        {
          event.put("type", ItemView.this.type);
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
        if (!Helper.isEmpty(clickUrl))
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
    if (this.type == 21)
    {
      this.paint.setColor(-4010527);
      this.paint.setColor(-526083);
      this.paint.clearShadowLayer();
      this.paint.setStyle(Paint.Style.FILL);
      // The background is inset by the margin plus one pixel on the left and top, and plus two
      // pixels on the right and bottom.
      RectF backgroundRect = new RectF(new Rect(1 + this.margin, 1 + this.margin, -2 + getWidth() - this.margin, -2 + getHeight() - this.margin));
      canvas.drawRoundRect(backgroundRect, 3.0F, 3.0F, this.paint);
    }
    // The image box starts at leftPadding plus margin horizontally and topPadding plus margin
    // vertically, and takes its size from the scaled imageSize.
    int imageLeft = this.leftPadding + this.margin;
    int imageTop = this.topPadding + this.margin;
    int imageRight = this.leftPadding + (int)this.imageSize.width + this.margin;
    RectF imageRect = new RectF(imageLeft, imageTop, imageRight, this.topPadding + (int)this.imageSize.height + this.margin);
    // The image stays null until its bitmap arrives; until then, only the background and button
    // are drawn.
    if (this.image != null)
      canvas.drawBitmap(this.image, null, imageRect, null);
    GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { -2863104, -885504 });
    buttonDrawable.setCornerRadius(3.0F);
    int buttonLeft = this.leftPadding + this.margin;
    // The button sits one gap below the image; for type 21 at scale 1, its top is 15 + 15 + 89 + 5
    // = 124.
    int buttonTop = this.topPadding + this.gap + (int)this.imageSize.height + this.margin;
    int buttonRight = buttonLeft + (int)this.buttonSize.width;
    int buttonBottom = buttonTop + (int)this.buttonSize.height;
    Rect buttonRect = new Rect(buttonLeft, buttonTop, buttonRight, buttonBottom);
    buttonDrawable.setBounds(buttonRect);
    buttonDrawable.draw(canvas);
    // The label is built from name, so a null name shows as "Play null".
    String label = "Play " + this.name;
    this.paint.setColor(-1052172);
    this.paint.setAntiAlias(true);
    this.paint.setTypeface(Typeface.DEFAULT_BOLD);
    this.paint.setTextAlign(Paint.Align.CENTER);
    // Shadow, typeface and alignment set here stay on the shared paint for later draws; only the
    // type-21 background clears the shadow first.
    this.paint.setShadowLayer(2.0F, 0.0F, -1.0F, -5939712);
    this.paint.setTextSize(this.textSize);
    Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
    // offset that centers the text vertically on the baseline
    int textOffset = (int)(Math.ceil(fontMetrics.bottom - fontMetrics.top) / 2.0D - fontMetrics.bottom);
    canvas.drawText(label, buttonDrawable.getBounds().centerX(), buttonDrawable.getBounds().centerY() + textOffset, this.paint);
  }
}
