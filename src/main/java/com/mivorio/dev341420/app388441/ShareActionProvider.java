package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action provider: its view offers the apps that take the share intent, most
 * used first, and records each choice in the history file.
 */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String historyFileName;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        return new ActivityChooserView(context, ActivityHistoryModel.getInstance(context, historyFileName));
    }

    /**
     * Sets the name of the history file.
     */
    public void setShareHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
    }

    /**
     * Sets the intent to share.
     */
    public void setShareIntent(Intent shareIntent) {
        ActivityHistoryModel.getInstance(context, historyFileName).setIntent(shareIntent);
    }
}
