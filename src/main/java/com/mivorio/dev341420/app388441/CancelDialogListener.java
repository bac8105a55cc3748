/*
 * Dialog button handler that cancels its dialog whichever button index arrives, so any cancel
 * listener on that dialog also runs.
 */
package com.mivorio.dev341420.app388441;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final Pdf25138 pdfActivity;

    CancelDialogListener(Pdf25138 pdf) {
        pdfActivity = pdf;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
