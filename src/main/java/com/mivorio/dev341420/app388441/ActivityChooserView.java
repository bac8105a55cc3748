/*
 * The chooser shows the model's default target on its own button and the other targets in a dialog
 * built from the adapter, where row p is model index p + 1. Both buttons end in start, which asks
 * the model for the intent of an index and launches it. The observer is registered only while the
 * view is attached. The adapter's notifyDataSetChanged also redraws the default button, so one
 * model change updates the list and the button together.
 */
package com.mivorio.dev341420.app388441;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share provider's action view: a button that lists the targets after the default one, most
 * used first, and a button for the default target. Choosing a target starts it and records the
 * choice in the model.
 */
final class ActivityChooserView extends LinearLayout implements View.OnClickListener, DialogInterface.OnClickListener {
    private final ActivityHistoryModel model;
    private final ChooserObserver observer = new ChooserObserver(this);
    final ImageView expandButton;
    final ImageView defaultButton;

    /**
     * The targets after the default one; ChooserObserver passes the model's changes on to it.
     */
    final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            // The default target is not listed, so the rows number one less than the targets: 4
            // targets give 3 rows. The max keeps the count at 0 when the model has no targets at
            // all.
            return Math.max(0, model.getActivityCount() - 1);
        }

        public Object getItem(int position) {
            // Row 0 is model index 1, because index 0 is the default target shown on its own
            // button.
            return model.getActivity(position + 1);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a new one is inflated only when the list offers none. The
            // platform's icon-and-text layout supplies the icon and text1 views filled below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.activity_list_item, parent, false);
            }
            final ResolveInfo target = (ResolveInfo) getItem(position);
            final PackageManager packageManager = getContext().getPackageManager();
            ((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(target.loadIcon(packageManager));
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(target.loadLabel(packageManager));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Redrawing the default here means a new default target shows as soon as the model
            // reports it, without reattaching the view.
            showDefault();
        }
    };

    ActivityChooserView(Context context, ActivityHistoryModel model) {
        super(context);
        this.model = model;
        // 8dp in pixels: at density 2.0 this is 16 px of padding on every side.
        final int padding = (int) (8 * getResources().getDisplayMetrics().density);
        final TypedValue shareIcon = new TypedValue();
        // The share icon is taken from the theme's attribute, so it follows the bar's theme;
        // resolveAttribute fills resourceId.
        context.getTheme().resolveAttribute(com.actionbarsherlock.R.attr.actionModeShareDrawable, shareIcon, true);
        expandButton = new ImageView(context);
        expandButton.setImageResource(shareIcon.resourceId);
        expandButton.setContentDescription(context.getString(com.actionbarsherlock.R.string.abs__shareactionprovider_share_with));
        defaultButton = new ImageView(context);
        defaultButton.setAdjustViewBounds(true);
        // Both buttons get the same padding, click handler and full-height layout. The expand
        // button is added first, so it sits before the default button.
        for (ImageView button : new ImageView[] {expandButton, defaultButton}) {
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(this);
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        showDefault();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration is undone in onDetachedFromWindow, so a view off screen gets no
        // updates. showDefault then picks up any default that changed while it was detached.
        model.registerObserver(observer);
        showDefault();
    }

    @Override
    protected void onDetachedFromWindow() {
        model.unregisterObserver(observer);
        super.onDetachedFromWindow();
    }

    private void showDefault() {
        final ResolveInfo target = model.getDefaultActivity();
        if (target == null) {
            // GONE rather than INVISIBLE, so the bar does not keep room for an empty button.
            defaultButton.setVisibility(GONE);
            return;
        }
        final PackageManager packageManager = getContext().getPackageManager();
        defaultButton.setImageDrawable(target.loadIcon(packageManager));
        defaultButton.setContentDescription(getContext().getString(
                com.actionbarsherlock.R.string.abs__shareactionprovider_share_with_application,
                target.loadLabel(packageManager)));
        defaultButton.setVisibility(VISIBLE);
    }

    public void onClick(View view) {
        if (view == defaultButton) {
            // Index 0 is the model's default target.
            start(0);
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(com.actionbarsherlock.R.string.abs__activitychooserview_choose_application)
                    .setAdapter(adapter, this)
                    .show();
        }
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dialog row which is model index which + 1, the same mapping the adapter uses: row 0
        // starts index 1.
        start(which + 1);
    }

    private void start(int index) {
        final Intent intent = model.chooseActivity(index);
        // When the model returns no intent, nothing is launched.
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }
}
