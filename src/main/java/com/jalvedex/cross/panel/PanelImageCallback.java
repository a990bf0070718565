/*
 * Passes loaded images to the panel. For each loaded index it copies the loader's bitmap into the
 * panel's images array, but only if that slot is still empty. It then hands the bitmap to the
 * matching view and calls postInvalidate, which works from any thread. Index 0 goes to the major
 * or banner view depending on the mode, and indexes 1 to 4 go to subViews.
 */
package com.jalvedex.cross.panel;

import com.jalvedex.cross.util.PanelImageLoader;

public final class PanelImageCallback
{
  private PanelLayout panel;

  public PanelImageCallback(PanelLayout panel)
  {
    this.panel = panel;
  }

  public final void onImageLoaded(int index)
  {
    if (this.panel.images[index] == null)
    {
      this.panel.images[index] = PanelImageLoader.getInstance().getBitmaps()[index];
      if (index == 0)
      {
        if (this.panel.mode == 21)
        {
          MajorItemView majorView = this.panel.majorView;
          majorView.image = this.panel.images[index];
          majorView.postInvalidate();
        }
        else
        {
          BannerItemView singleView = this.panel.singleView;
          singleView.image = this.panel.images[index];
          singleView.postInvalidate();
        }
      }
      else if (index < 5)
      {
        ItemView itemView = this.panel.subViews[index - 1];
        itemView.image = this.panel.images[index];
        itemView.postInvalidate();
      }
    }
  }
}
