/*
 * Banner tile that draws a filled rounded rectangle of a fixed scaled size, with the bitmap inset
 * by a gap. On tap it reports a type-20 event to the click delegate, if one is set, and then opens
 * its click URL through a VIEW intent. The image field is public so the loader callback can swap
 * in a bitmap and trigger a redraw.
 */
package com.jalvedex.cross.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.Size;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerItemView extends RelativeLayout
{
  private Paint paint;
  private int margin = NewPanelActivity.sizeMargin;
  private int titleSize = 22;
  private int descSize = 16;
  private int buttonTextSize = 25;
  private Size imageSize = new Size(454.0F, 222.0F);
  private Size fullSize = new Size(486.0F, 251.0F);
  private int gap = 16;
  public Bitmap image;
  private RectF imageRect;
  private RectF innerRect;
  String clickUrl;

  public BannerItemView(Context context, Bitmap bitmap, String clickUrl, float scale)
  {
    super(context);
    // A RelativeLayout is a ViewGroup and skips onDraw by default; clearing this flag makes the
    // custom drawing below run.
    setWillNotDraw(false);
    this.paint = new Paint();
    this.image = bitmap;
    this.clickUrl = clickUrl;
    this.imageSize.scale(scale);
    this.fullSize.scale(scale);
    // Pixel values are scaled and truncated to int; with scale 1.5, the gap of 16 becomes 24.
    this.gap = ((int)(scale * this.gap));
    this.titleSize = ((int)(scale * this.titleSize));
    this.descSize = ((int)(scale * this.descSize));
    this.buttonTextSize = ((int)(scale * this.buttonTextSize));
    setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        JSONObject event = new JSONObject();
        try
        {
          event.put("type", 20);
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
        if (!Helper.isEmpty(BannerItemView.this.clickUrl))
        {
          intent.setData(Uri.parse(BannerItemView.this.clickUrl));
          context.startActivity(intent);
        }
      }
    });
  }

  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // The tile is placed from the left margin at its fixed scaled size, whatever the view's actual
    // width and height are.
    int left = 0 + this.margin;
    int right = left + (int)this.fullSize.width;
    int bottom = 0 + (int)this.fullSize.height;
    this.innerRect = new RectF(left, 0.0F, right, bottom);
    Log.d("APP FLOOD", "view:" + left + ":" + right);
    int imageLeft = left + this.gap;
    int imageTop = 0 + this.gap;
    int imageRight = left + this.gap + (int)this.imageSize.width;
    // The image bottom is offset by the top gap so the image keeps its size.
    int imageBottom = imageTop + (int)this.imageSize.height;
    this.imageRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
    this.paint.setColor(-526083);
    this.paint.setStyle(Paint.Style.FILL);
    canvas.drawRoundRect(this.innerRect, 3.0F, 3.0F, this.paint);
    // The image stays null until it has loaded; passing a null source rectangle stretches the
    // whole bitmap into imageRect.
    if (this.image != null)
      canvas.drawBitmap(this.image, null, this.imageRect, null);
  }
}
