package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The About dialog's logo and banner open the developer's page, the one its links point at.
 */
final class LogoClickListener implements View.OnClickListener {
    private final Context context;

    LogoClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-developer.example/profile")));
    }
}
