/*
 * Dialog button handler that cancels the owner activity's dialog, clears that reference, and then
 * finishes the owner activity.
 */
package com.jalvedex.cross.activity;

import android.content.DialogInterface;

final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  private CPWebViewActivity owner;

  CloseDialogListener(CPWebViewActivity owner)
  {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.owner.dialog.cancel();
    this.owner.dialog = null;
    this.owner.finish();
  }
}
