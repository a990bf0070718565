/*
 * Builds the promotion panel: one large tile at the top and four small tiles, from parallel items
 * and images arrays that must each hold at least five entries. Mode 21 uses a MajorItemView and
 * places the small tiles in a grid; any other mode uses a BannerItemView with the small tiles in
 * an overlapping row. Mode 20 also draws a rounded bar behind that row. The constructor then
 * registers a PanelImageCallback with the shared loader, so images that arrive later reach the
 * views built here.
 */
package com.jalvedex.cross.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.PanelImageLoader;
import com.jalvedex.cross.util.Size;

import org.json.JSONObject;

public final class PanelLayout extends RelativeLayout
{
  /**
   * Read from NewPanelActivity.sizeMargin when the layout is created; each tile size adds twice
   * this value to its base size.
   */
  private int margin = NewPanelActivity.sizeMargin;
  public int mode = 21;
  private float scale = 1.0F;
  private Size smallSize = new Size(this.margin * 2 + 212, this.margin * 2 + 162);
  private Size largeSize = new Size(this.margin * 2 + 448, this.margin * 2 + 295);
  private Context context;
  public Bitmap[] images = null;
  private JSONObject[] items = null;
  public MajorItemView majorView = null;
  public BannerItemView singleView = null;
  public ItemView[] subViews = null;

  public PanelLayout(Context context, int mode, JSONObject[] items, Bitmap[] images, float scale)
  {
    super(context);
    // created but never used
    new Size(100.0F, 44.0F);
    new Size(355.0F, 245.0F);
    this.context = context;
    this.mode = mode;
    this.images = images;
    this.items = items;
    this.scale = scale;
    // Base sizes differ by mode and are then scaled; for example, mode 21 with margin 5 and scale
    // 1 gives a large tile of 458 by 305.
    if (mode == 21)
    {
      this.smallSize = new Size(this.margin * 2 + 212, this.margin * 2 + 162);
      this.largeSize = new Size(this.margin * 2 + 448, this.margin * 2 + 295);
    }
    else
    {
      this.smallSize = new Size(this.margin * 2 + 169, this.margin * 2 + 130);
      this.largeSize = new Size(this.margin * 2 + 486, this.margin * 2 + 251);
    }
    this.smallSize.scale(scale);
    this.largeSize.scale(scale);
    setWillNotDraw(false);
    if (this.mode == 21)
      buildMode21Layout();
    else
      buildMode20Layout();
    // Registered only after the views exist, so the callback finds majorView or singleView and
    // subViews already in place.
    PanelImageLoader.getInstance().setListener(new PanelImageCallback(this));
  }

  private void buildMode20Layout()
  {
    // Negative left margins pull each small tile left over its neighbour; with margin 5 and scale
    // 1, the overlap is 21 - 10 = 11 pixels.
    int overlap = (int)((21 - 2 * this.margin) * this.scale);
    int firstLeftMargin = (int)((25 - this.margin) * this.scale);
    int firstTopOffset = (int)((10 - this.margin) * this.scale);
    String clickUrl = Helper.getString(this.items[0], "click_url", null);
    Helper.getString(this.items[0], "name", null);
    Helper.getString(this.items[0], "desc", null);
    this.singleView = new BannerItemView(this.context, this.images[0], clickUrl, this.scale);
    this.singleView.setId(5);
    RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams((int)this.largeSize.width, (int)this.largeSize.height);
    // Rules 14 and 10 are CENTER_HORIZONTAL and ALIGN_PARENT_TOP, so the large tile is centred at
    // the top.
    mainParams.addRule(14);
    mainParams.addRule(10);
    addView(this.singleView, mainParams);
    this.subViews = new ItemView[4];
    RelativeLayout.LayoutParams[] subParams = new RelativeLayout.LayoutParams[4];
    for (int i = 0; i < this.subViews.length; i++)
    {
      this.subViews[i] = new ItemView(this.context, this.images[(i + 1)], Helper.getString(this.items[(i + 1)], "click_url", null), Helper.getString(this.items[(i + 1)], "name", null), this.scale, this.mode);
      subParams[i] = new RelativeLayout.LayoutParams((int)this.smallSize.width, (int)this.smallSize.height);
    }
    this.subViews[0].setId(6);
    // The first small tile uses ALIGN_PARENT_LEFT and BELOW the id-5 large tile, then is shifted
    // right and pulled up by the computed offsets.
    subParams[0].addRule(9);
    subParams[0].addRule(3, 5);
    subParams[0].leftMargin = firstLeftMargin;
    subParams[0].topMargin = -firstTopOffset;
    this.subViews[1].setId(7);
    // Each following tile is RIGHT_OF the previous id and uses ALIGN_TOP with it, so the ids must
    // be set before these rules are resolved.
    subParams[1].addRule(1, 6);
    subParams[1].addRule(6, 6);
    subParams[1].leftMargin = (-overlap);
    this.subViews[2].setId(8);
    subParams[2].addRule(1, 7);
    subParams[2].addRule(6, 7);
    subParams[2].leftMargin = (-overlap);
    // The fourth tile gets no id, and it aligns its top with id 7 rather than id 8.
    subParams[3].addRule(1, 8);
    subParams[3].addRule(6, 7);
    subParams[3].leftMargin = (-overlap);
    for (int i = 0; i < this.subViews.length; i++)
      addView(this.subViews[i], subParams[i]);
  }

  private void buildMode21Layout()
  {
    // With margin 5 and scale 1, this leaves an 11-pixel gap between the large tile and the first
    // small tile.
    int topMargin = (int)((16 - 1 * this.margin) * this.scale);
    String clickUrl = Helper.getString(this.items[0], "click_url", null);
    String name = Helper.getString(this.items[0], "name", null);
    String desc = Helper.getString(this.items[0], "desc", null);
    this.majorView = new MajorItemView(this.context, this.images[0], clickUrl, name, desc, this.scale);
    this.majorView.setId(5);
    RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams((int)this.largeSize.width, (int)this.largeSize.height);
    mainParams.addRule(14);
    mainParams.addRule(10);
    addView(this.majorView, mainParams);
    this.subViews = new ItemView[4];
    RelativeLayout.LayoutParams[] subParams = new RelativeLayout.LayoutParams[4];
    for (int i = 0; i < this.subViews.length; i++)
    {
      this.subViews[i] = new ItemView(this.context, this.images[(i + 1)], Helper.getString(this.items[(i + 1)], "click_url", null), Helper.getString(this.items[(i + 1)], "name", null), this.scale, this.mode);
      subParams[i] = new RelativeLayout.LayoutParams((int)this.smallSize.width, (int)this.smallSize.height);
    }
    this.subViews[0].setId(6);
    subParams[0].addRule(9);
    subParams[0].addRule(3, 5);
    subParams[0].topMargin = topMargin;
    this.subViews[1].setId(7);
    // Rules 11 and 12 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM: tile 1 sits at the right of
    // the first row, and tiles 2 and 3 sit in the bottom corners.
    subParams[1].addRule(11);
    subParams[1].addRule(6, 6);
    subParams[2].addRule(9);
    subParams[2].addRule(12);
    subParams[3].addRule(11);
    subParams[3].addRule(12);
    for (int i = 0; i < this.subViews.length; i++)
      addView(this.subViews[i], subParams[i]);
  }

  protected final void onDraw(Canvas canvas)
  {
    Paint paint = new Paint();
    // Only mode 20 draws the bar, while the banner layout is used for every mode except 21, so any
    // other mode gets banner tiles without the bar.
    if (this.mode == 20)
    {
      Size barSize = new Size(722.0F, 131.0F);
      barSize.scale(this.scale);
      // The bar is anchored to the bottom-left of this layout, sized from a scaled 722 by 131
      // base, and pulled in one pixel from the bottom and right so its stroke stays visible.
      RectF barRect = new RectF(0.0F, getHeight() - (int)barSize.height - 1, (int)barSize.width - 1, getHeight() - 1);
      paint.setColor(-526083);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRoundRect(barRect, 3.0F, 3.0F, paint);
      paint.setColor(-4010527);
      paint.setStyle(Paint.Style.STROKE);
      paint.clearShadowLayer();
      canvas.drawRoundRect(barRect, 3.0F, 3.0F, paint);
    }
    // Children are drawn after onDraw, in dispatchDraw, so the bar always ends up beneath the
    // tiles.
    super.onDraw(canvas);
  }
}
