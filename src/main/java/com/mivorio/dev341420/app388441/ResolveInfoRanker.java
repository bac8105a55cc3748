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

    ResolveInfoRanker(ActivityHistoryModel resolver1)
    {
        resolver = resolver1;
        rankedApps = new HashMap();
    }

    ResolveInfoRanker(ActivityHistoryModel resolver1, byte byte0)
    {
        this(resolver1);
    }

    /**
     * Resets every weight to 0, then adds usage weights walking the history from its end. Entries
     * are keyed by package name, so when two entries share a package, only the last one put gets
     * weight.
     */
    @Override
    public void onListsLoaded(List list, List list1)
    {
        Map map = rankedApps;
        map.clear();
        int i = list.size();
        for(int j = 0; j < i; j++)
        {
            WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)list.get(j);
            weightedresolveinfo.weight = 0.0F;
            map.put(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo);
        }

        // older usage records count less
        float f = 1.0F;
        for(int k = list1.size() - 1; k >= 0; k--)
        {
            UsageStat usagestat = (UsageStat)list1.get(k);
            WeightedResolveInfo weightedresolveinfo1 = (WeightedResolveInfo)map.get(usagestat.activity.getPackageName());
            if(weightedresolveinfo1 != null)
            {
                weightedresolveinfo1.weight = weightedresolveinfo1.weight + usagestat.weight * f;
                // Decay applies only after a match. Three matching records of weight 1 give 1 +
                // 0.95 + 0.9025 = 2.8525.
                f *= 0.95F;
            }
        }

        // The order comes from WeightedResolveInfo's natural ordering.
        Collections.sort(list);
    }
}
