/*
 * Pairs a ResolveInfo with a mutable weight held for an activity history model; ordering, equality
 * and hashing all use the weight alone.
 */
package com.mivorio.dev341420.app388441;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable {
     public final ResolveInfo resolveInfo;
     public float weight;
     final ActivityHistoryModel owner;

     public WeightedResolveInfo(ActivityHistoryModel owner, ResolveInfo resolveInfo) {
         this.owner = owner;
         this.resolveInfo = resolveInfo;
     }

    public int compareTo(Object another) {
        final WeightedResolveInfo that = (WeightedResolveInfo) another;
        // Subtracts the weights' int bit patterns, which rise with the value for non-negative
        // floats, so heavier entries sort first. For this weight 2.0 and that weight 1.0 the
        // result is negative.
        return Float.floatToIntBits(that.weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WeightedResolveInfo other = (WeightedResolveInfo) obj;
        // Comparing bit patterns makes NaN equal NaN and 0.0 differ from -0.0. Entries for
        // different activities with the same weight count as equal.
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(weight);
        return result;
    }

     @Override
     public String toString() {
         final StringBuilder builder = new StringBuilder();
         builder.append("[");
         builder.append("resolveInfo:").append(resolveInfo.toString());
         // A BigDecimal built from a float prints its exact binary value, so 0.1f appears as
         // 0.100000001490116119384765625.
         builder.append("; weight:").append(new BigDecimal(weight));
         builder.append("]");
         return builder.toString();
     }
}
