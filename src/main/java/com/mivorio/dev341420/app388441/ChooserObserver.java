/*
 * Passes change and invalidation events from an observed data set to the adapter of the owning
 * ActivityChooserView. The superclass call runs first, then the adapter tells its own observers to
 * redraw or drop stale items.
 */
package com.mivorio.dev341420.app388441;

import android.database.DataSetObserver;

final class ChooserObserver extends DataSetObserver {
    final ActivityChooserView owner;

    ChooserObserver(ActivityChooserView activityChooserView) {
        this.owner = activityChooserView;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        this.owner.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        this.owner.adapter.notifyDataSetInvalidated();
    }
}
