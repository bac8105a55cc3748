/*
 * Ranks candidate activities by past use: it zeroes each candidate's weight, adds the weights of
 * matching usage records scaled by a shrinking factor, and then sorts the candidate list in place
 * by its elements' own ordering.
 */
package com.mivorio.dev341420.app388441;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ResolveInfoRanker
    implements ListsCallback
{

	final ActivityHistoryModel resolver;

    private final Map rankedApps;

    ResolveInfoRanker(ActivityHistoryModel resolver)
    {
        this.resolver = resolver;
        rankedApps = new HashMap();
    }

    /**
     * The byte is ignored; this constructor only delegates.
     */
    ResolveInfoRanker(ActivityHistoryModel resolver, byte marker)
    {
        this(resolver);
    }

    @Override
    public void onListsLoaded(List activities, List historicalRecords)
    {
        Map map = rankedApps;
        // The package-name map is reused across calls, so it is cleared first.
        map.clear();
        int activityCount = activities.size();
        for(int j = 0; j < activityCount; j++)
        {
            WeightedResolveInfo activity = (WeightedResolveInfo)activities.get(j);
            activity.weight = 0.0F;
            // Two candidates with one package name share one map slot, so only the later one can
            // gain weight.
            map.put(activity.resolveInfo.activityInfo.packageName, activity);
        }

        // older usage records count less
        float weightFactor = 1.0F;
        for(int k = historicalRecords.size() - 1; k >= 0; k--)
        {
            UsageStat record = (UsageStat)historicalRecords.get(k);
            WeightedResolveInfo match = (WeightedResolveInfo)map.get(record.activity.getPackageName());
            if(match != null)
            {
                match.weight = match.weight + record.weight * weightFactor;
                // The factor shrinks only after a match: three matching records of weight 1, read
                // from the end, add 1, 0.95 and 0.9025, while unmatched records leave the factor
                // unchanged.
                weightFactor *= 0.95F;
            }
        }

        Collections.sort(activities);
    }
}
