package com.jalvedex.cross.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels the owning activity's dialog, clears it and then finishes
 * that activity.
 */
final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  private CPWebViewActivity$PromptHandler$1 owner;

  CloseDialogListener(CPWebViewActivity$PromptHandler$1 owner)
  {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // The dialog is cancelled before the field is nulled and the activity finished. Running these
    // out of order would dereference null.
    this.owner.this$1.this$0.dialog.cancel();
    this.owner.this$1.this$0.dialog = null;
    this.owner.this$1.this$0.finish();
  }
}
