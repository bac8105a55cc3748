package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the activities that can handle one intent, ordered by past choices, and notifies observers
 * when that order changes. Instances are shared per history file name through getInstance.
 */
class ActivityHistoryModel extends DataSetObservable {

    static final String INSTANCE_TAG = ActivityHistoryModel.class.getSimpleName();

    /**
     * Strategy that sorts the activities by their historical records.
     */
    private ListsCallback sortStrategy = new ResolveInfoRanker(this);

    /**
     * Guards activities, historicalRecords and the history flags of this model.
     */
    final Object historyLock = new Object();

    /**
     * Lock guarding the cache of instances.
     */
    private static final Object CACHE_LOCK = new Object();

    /**
     * Cached instances of all ActivityHistoryModel objects that have been created, keyed by name.
     */
    private static final Map INSTANCES = new HashMap();

    /**
     * The intent for which the chooser dialog is built.
     */
    private Intent intent;

    /**
     * List of activities (resolve info) of the current context.
     * <p/>
     * NOTE: This list is sorted by the sort strategy.
     */
    private final List activities = new ArrayList();

    /**
     * List of historical data representing choice frequency.
     */
    final List historicalRecords = new ArrayList();

    /**
     * Listener that may cancel the launch of a chosen activity.
     */
    private ChooseActivityListener policy;

    /**
     * The number of history records to keep.
     */
    private int historySize = 50;

    /**
     * Whether the historical data may be read on the next request.
     */
    private boolean historyPending = true;

    /**
     * Set once getInstance has scheduled a load; addHistoricalRecord throws while it is still
     * false.
     */
    private boolean historyLoaded = false;

    /**
     * Flag for whether history needs to be written to disk.
     */
    boolean historyDirty = true;

    /**
     * Executes the reading and writing of history asynchronously.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Handler of the thread that created this model.
     */
    final Handler handler = new Handler();

    /**
     * Filename for the history file.
     */
    final String historyFileName;

    /**
     * Context for loading and saving state.
     */
    final Context context;

    /**
     * Creates or returns the existing data model for the given historyFileName.
     *
     * @param context To access the preferences.
     * @param name Client-generated identifier.
     * @return A data model for this historyFileName.
     */
    public static ActivityHistoryModel getInstance(Context context, String name) {
        // The cache lock stays held while the history lock is taken, so one name never yields two
        // models or two scheduled loads.
        synchronized (CACHE_LOCK) {
            ActivityHistoryModel model = (ActivityHistoryModel) INSTANCES.get(name);
            if (model == null) {
                model = new ActivityHistoryModel(context, name);
                INSTANCES.put(name, model);
            }
            synchronized (model.historyLock) {
                // Both flags start true, so the first call for a name schedules a read; later
                // calls read again only once both are true again.
                if (model.historyPending && model.historyDirty) {
                    model.historyPending = false;
                    model.historyLoaded = true;
                    // With an empty file name the history lives only in memory and no file is
                    // read.
                    if (!TextUtils.isEmpty(model.historyFileName)) {
                        EXECUTOR.execute(new HistoryLoader(model));
                    }
                }
            }
            return model;
        }
    }

    /**
     * Creates an ActivityHistoryModel backed by the given file.
     *
     * @param context                     The Context for use in accessing file system.
     * @param historyFileName Unique filename (not path) of the historical data.
     */
    private ActivityHistoryModel(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        // "history" becomes "history.xml"; an empty name or one already ending in ".xml" is kept
        // as given.
        if (TextUtils.isEmpty(historyFileName) || historyFileName.endsWith(".xml")) {
            this.historyFileName = historyFileName;
        } else {
            this.historyFileName = historyFileName + ".xml";
        }
    }

    /**
     * Adds a historical record.
     *
     * @param historicalRecord The historical record to add.
     * @return True if the record was added.
     */
    private boolean addHistoricalRecord(UsageStat historicalRecord) {
        synchronized (historyLock) {
            final boolean added = historicalRecords.add(historicalRecord);
            if (added) {
                historyDirty = true;
                // Drops the oldest records beyond historySize before the write is scheduled.
                trimHistory();
                synchronized (historyLock) {
                    // Requires an earlier getInstance call for this model to have scheduled a
                    // load.
                    if (!historyLoaded) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (historyDirty) {
                        historyDirty = false;
                        historyPending = true;
                        // Each added record schedules one asynchronous write on the shared
                        // single-thread executor; an empty file name writes nothing.
                        if (!TextUtils.isEmpty(historyFileName)) {
                            EXECUTOR.execute(new HistoryPersister(this));
                        }
                    }
                }
                // Re-sorts after every record so the new choice changes the order at once.
                sortActivities();
            }
            return added;
        }
    }

    final void sortActivities() {
        synchronized (historyLock) {
            // Without a strategy or with no activities nothing is sorted and observers are not
            // notified; the strategy gets a read-only view of the history.
            if (sortStrategy != null && !activities.isEmpty()) {
                sortStrategy.onListsLoaded(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * @param activity The activity to look up.
     * @return The index of the activity, or -1 if it is not in the list.
     */
    public final int getActivityIndex(ResolveInfo activity) {
        final List activities = this.activities;
        final int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            WeightedResolveInfo activityResolveInfo = (WeightedResolveInfo) activities.get(i);
            // Compares by reference, so only ResolveInfo objects handed out by this model are
            // found.
            if (activityResolveInfo.resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final void setPolicy(ChooseActivityListener policy) {
        this.policy = policy;
    }

    public final int getActivityCount() {
        synchronized (historyLock) {
            return activities.size();
        }
    }

    public final ResolveInfo getActivity(int index) {
        synchronized (historyLock) {
            return ((WeightedResolveInfo) activities.get(index)).resolveInfo;
        }
    }

    public final void setIntent(Intent intent) {
        synchronized (historyLock) {
            // Reference comparison: passing the same Intent object again does nothing, even if it
            // was changed since; an equal but distinct intent is queried again.
            if (this.intent == intent) {
                return;
            }
            this.intent = intent;
            activities.clear();
            // A null intent leaves the list empty and notifies; a query with no results also
            // leaves it empty but sends no notification, since sortActivities skips empty lists.
            if (this.intent != null) {
                // Get all activities that can handle the intent.
                final List queryResults = context.getPackageManager().queryIntentActivities(this.intent, 0);
                final int count = queryResults.size();
                for (int i = 0; i < count; i++) {
                    final ResolveInfo resolveInfo = (ResolveInfo) queryResults.get(i);
                    activities.add(new WeightedResolveInfo(this, resolveInfo));
                }
                sortActivities();
            } else {
                notifyChanged();
            }
        }
    }

    /**
     * Returns an intent aimed at the chosen component, or null when the policy vetoes; a vetoed
     * choice is not recorded.
     */
    public final Intent chooseActivity(int index) {
        // Find the component.
        WeightedResolveInfo chosenActivity = (WeightedResolveInfo) activities.get(index);
        ComponentName chosenName = new ComponentName(chosenActivity.resolveInfo.activityInfo.packageName,
                chosenActivity.resolveInfo.activityInfo.name);

        // Create intent to perform the action.
        final Intent choiceIntent = new Intent(intent);
        choiceIntent.setComponent(chosenName);

        if (policy != null) {
            // Do not allow the activity
            if (policy.onChooseActivity(this, new Intent(choiceIntent))) {
                return null;
            }
        }

        // Remember this activity.
        addHistoricalRecord(new UsageStat(chosenName, System.currentTimeMillis(), 1.0f));

        return choiceIntent;
    }

    /*package private*/ final void trimHistory() {
        // Removes from the front, where the oldest records are: with historySize 50 and 53
        // records, the first 3 go.
        final List historicalRecords = this.historicalRecords;
        final int totalHistoryChosenCount = historicalRecords.size();
        final int historySize = this.historySize;
        final int recordsOverMax = totalHistoryChosenCount - historySize;
        if (recordsOverMax <= 0) {
            // No more records than the max record count.
            return;
        }
        historyDirty = true;
        for (int i = 0; i < recordsOverMax; i++) {
            historicalRecords.remove(0);
        }
    }

    /**
     * @return the default Activity, or null
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (historyLock) {
            // Index 0 is the top-ranked activity after sorting; null when the list is empty.
            if (!activities.isEmpty()) {
                return ((WeightedResolveInfo) activities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    /**
     * Set the default Activity.
     *
     * <p>The default Activity will be the first item in the list of Activities returned
     * by a call to {@link #getActivity(int) getActivity(0)}.</p>
     *
     * @param index Index of the Activity to make default, as indexed by {@link #getActivityIndex(ResolveInfo)}.
     */
    public final void setDefaultActivity(int index) {
        final WeightedResolveInfo newDefault = (WeightedResolveInfo) activities.get(index);
        final WeightedResolveInfo oldDefault = (WeightedResolveInfo) activities.get(0);

        // Example: old default weight 3.0 and new default weight 1.0 give a record of 3.0 - 1.0 +
        // 5.0 = 7.0.
        final float weight;
        if (oldDefault != null) {
            // Add some additional weight to guarantee the newDefault Activity appears first
            // Conversely, the old default may lose some weight, affecting its position in the list
            weight = (oldDefault.weight - newDefault.weight) + 5.0f;
        } else {
            weight = 1.0f;
        }

        final ComponentName defaultName = new ComponentName(newDefault.resolveInfo.activityInfo.packageName,
                newDefault.resolveInfo.activityInfo.name);
        addHistoricalRecord(new UsageStat(defaultName, System.currentTimeMillis(), weight));
    }
}
