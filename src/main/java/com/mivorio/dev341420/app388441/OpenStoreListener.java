/*
 * Dialog button handler that opens a store listing for a fixed PDF reader package. It picks
 * Amazon, Samsung or Google Play from the StoreLauncher checks and passes openStoreLink an
 * app-scheme address plus a web address.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.DialogInterface;

final class OpenStoreListener implements DialogInterface.OnClickListener {
    final Pdf25138 pdfActivity;
    final Context context;

    OpenStoreListener(Pdf25138 pdf, Context context) {
        pdfActivity = pdf;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String PDF_READER_PACKAGE = "com.adobe.reader";
        // Amazon is tested before Samsung, so it wins if both checks pass; Google Play is used
        // when neither does.
        if (StoreLauncher.isAmazonStore()) {
            StoreLauncher.openStoreLink(context, "amzn://apps/android?p=" + PDF_READER_PACKAGE, "http://www.amazon.com/gp/mas/dl/android?p=" + PDF_READER_PACKAGE);
        } else if (StoreLauncher.isSamsungStore()) {
            String samsungUrl = StoreLauncher.getSamsungAppUrl(PDF_READER_PACKAGE);
            // The Samsung web address is a PDF search page rather than the package page.
            StoreLauncher.openStoreLink(context, samsungUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF");
        } else {
            StringBuilder defStoreUrl = new StringBuilder();
            defStoreUrl.append("market").append("://details?id=").append(PDF_READER_PACKAGE);
            StringBuilder webStoreUrl = new StringBuilder();
            webStoreUrl.append("https").append("://").append("play.google.com").append("/store/apps/details?id=").append(PDF_READER_PACKAGE);
            StoreLauncher.openStoreLink(context, defStoreUrl.toString(), webStoreUrl.toString());
        }
    }
}
