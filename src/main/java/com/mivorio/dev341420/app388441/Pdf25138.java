package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * The PDF screen: hands the bundled PDF (PdfProvider) to the device's PDF viewer and closes. With
 * no viewer installed it offers to get one from the store the app came from.
 */
public final class Pdf25138 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(PdfProvider.DOCUMENT_URI, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            StoreLauncher.readInstaller(this);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.pdf_viewer_dialog_title)
                    .setMessage(R.string.pdf_viewer_dialog_message)
                    .setPositiveButton(R.string.pdf_viewer_get, new OpenStoreListener(this, this))
                    .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                    .create();
            // Whichever way the dialog goes, the screen has nothing more to show.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    finish();
                }
            });
            dialog.show();
        }
    }
}
