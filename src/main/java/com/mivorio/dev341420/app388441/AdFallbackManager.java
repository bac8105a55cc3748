/*
 * Holds thirteen ad network slots in static fields and forwards activity create, start and resume
 * events to each non-null slot in one fixed order. It also implements FallbackListener:
 * showFallbackAd advances a shared static index and scans upward to maxFallbackIndex for a network
 * to use as a fallback, and resetFallbackIndex starts that scan over. All state is static, so
 * every instance shares one index and one set of networks.
 */
package com.mivorio.dev341420.app388441;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements FallbackListener {
  /**
   * Shared by all instances; showFallbackAd pre-increments it, so the first call after a reset
   * scans from 1.
   */
  private static int fallbackIndex;
  private static final boolean leadBoltEnabled = false;
  private static final boolean logEnabled = false;
  /**
   * Evaluates to max(0, 7) = 7 while leadBoltEnabled is false, and max(1, 7) = 7 if it were true,
   * so the scan's upper bound is 7 either way.
   */
  private static final int maxFallbackIndex = Math.max(leadBoltEnabled ? 1 : 0, 7);
  /**
   * Only leadBoltNetwork is assigned in this class, and only lazily inside showFallbackAd.
   */
  private static NoOpAd adNetworkPrimary;

  private static NoOpAd adNetwork9;
  private static NoOpAd adNetworkSecondary;
  private static NoOpAd adNetwork13;
  private static NoOpAd adNetwork4;
  private static NoOpAd adNetworkTertiary;
  private static NoOpAd adNetwork5;
  private static NoOpAd leadBoltNetwork;
  private static NoOpAd adNetwork11;
  private static NoOpAd adNetwork7;
  private static NoOpAd adNetwork12;
  private static NoOpAd adNetwork10;
  private static NoOpAd adNetwork8;
  private static int slot1 = -1;
  private static int slot2 = -1;
  private static int slot3 = -1;
  private static int slot4 = -1;
  private static int slot5 = -1;
  private static int slot6 = 0;
  private static int slot7 = -1;
  private static int slot8 = -1;
  private static int slot9 = -1;
  private static int slot10 = -1;
  private static int slot11 = -1;
  private static int slot12 = -1;
  private static int slot13 = -1;
  private static int slot14 = -1;
  private static int slot15 = -1;
  private static int slot16 = -1;
  private static int slot17 = -1;
  private static int slot18 = -1;
  private static int slot19 = -1;
  private static int slot20 = -1;
  private static int slot21 = -1;
  private static int slot22 = -1;
  private static int slot23 = -1;
  private static int slot24 = -1;
  private static int slot25 = -1;
  private static int slot26 = -1;
  private static boolean slotFlag = false;

  /**
   * A network slot may be null; only networks that exist get the call. The order is fixed:
   * primary, secondary, tertiary, then 4 through 13, with LeadBolt in sixth place.
   */
  static void dispatchCreate(Activity activity) {
    if (adNetworkPrimary != null) {
      adNetworkPrimary.onActivityCreate(activity);
    }
    if (adNetworkSecondary != null) {
      adNetworkSecondary.onActivityCreate(activity);
    }
    if (adNetworkTertiary != null) {
      adNetworkTertiary.onActivityCreate(activity);
    }
    if (adNetwork4 != null) {
      adNetwork4.onActivityCreate(activity);
    }
    if (adNetwork5 != null) {
      adNetwork5.onActivityCreate(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityCreate(activity);
    }
    if (adNetwork7 != null) {
      adNetwork7.onActivityCreate(activity);
    }
    if (adNetwork8 != null) {
      adNetwork8.onActivityCreate(activity);
    }
    if (adNetwork9 != null) {
      adNetwork9.onActivityCreate(activity);
    }
    if (adNetwork10 != null) {
      adNetwork10.onActivityCreate(activity);
    }
    if (adNetwork11 != null) {
      adNetwork11.onActivityCreate(activity);
    }
    if (adNetwork12 != null) {
      adNetwork12.onActivityCreate(activity);
    }
    if (adNetwork13 != null) {
      adNetwork13.onActivityCreate(activity);
    }
  }

  /**
   * Forwards onActivityResume in the same order as dispatchCreate, skipping null slots.
   */
  static void dispatchResume(Activity activity) {
    if (adNetworkPrimary != null) {
      adNetworkPrimary.onActivityResume(activity);
    }
    if (adNetworkSecondary != null) {
      adNetworkSecondary.onActivityResume(activity);
    }
    if (adNetworkTertiary != null) {
      adNetworkTertiary.onActivityResume(activity);
    }
    if (adNetwork4 != null) {
      adNetwork4.onActivityResume(activity);
    }
    if (adNetwork5 != null) {
      adNetwork5.onActivityResume(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityResume(activity);
    }
    if (adNetwork7 != null) {
      adNetwork7.onActivityResume(activity);
    }
    if (adNetwork8 != null) {
      adNetwork8.onActivityResume(activity);
    }
    if (adNetwork9 != null) {
      adNetwork9.onActivityResume(activity);
    }
    if (adNetwork10 != null) {
      adNetwork10.onActivityResume(activity);
    }
    if (adNetwork11 != null) {
      adNetwork11.onActivityResume(activity);
    }
    if (adNetwork12 != null) {
      adNetwork12.onActivityResume(activity);
    }
    if (adNetwork13 != null) {
      adNetwork13.onActivityResume(activity);
    }
  }

  /**
   * Forwards onActivityStart in that same order, again skipping null slots.
   */
  static void dispatchStart(Activity activity) {
    if (adNetworkPrimary != null) {
      adNetworkPrimary.onActivityStart(activity);
    }
    if (adNetworkSecondary != null) {
      adNetworkSecondary.onActivityStart(activity);
    }
    if (adNetworkTertiary != null) {
      adNetworkTertiary.onActivityStart(activity);
    }
    if (adNetwork4 != null) {
      adNetwork4.onActivityStart(activity);
    }
    if (adNetwork5 != null) {
      adNetwork5.onActivityStart(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityStart(activity);
    }
    if (adNetwork7 != null) {
      adNetwork7.onActivityStart(activity);
    }
    if (adNetwork8 != null) {
      adNetwork8.onActivityStart(activity);
    }
    if (adNetwork9 != null) {
      adNetwork9.onActivityStart(activity);
    }
    if (adNetwork10 != null) {
      adNetwork10.onActivityStart(activity);
    }
    if (adNetwork11 != null) {
      adNetwork11.onActivityStart(activity);
    }
    if (adNetwork12 != null) {
      adNetwork12.onActivityStart(activity);
    }
    if (adNetwork13 != null) {
      adNetwork13.onActivityStart(activity);
    }
  }

  static void inspectNetworks() {
    if (adNetworkPrimary != null) {
      NoOpAd network = adNetworkPrimary;
    }
    if (adNetworkSecondary != null) {
      NoOpAd network = adNetworkSecondary;
    }
    if (adNetworkTertiary != null) {
      NoOpAd network = adNetworkTertiary;
    }
    if (adNetwork4 != null) {
      NoOpAd network = adNetwork4;
    }
    if (adNetwork5 != null) {
      NoOpAd network = adNetwork5;
    }
    if (leadBoltNetwork != null) {
      NoOpAd network = leadBoltNetwork;
    }
    if (adNetwork7 != null) {
      NoOpAd network = adNetwork7;
    }
    if (adNetwork8 != null) {
      NoOpAd network = adNetwork8;
    }
    if (adNetwork9 != null) {
      NoOpAd network = adNetwork9;
    }
    if (adNetwork10 != null) {
      NoOpAd network = adNetwork10;
    }
    if (adNetwork11 != null) {
      NoOpAd network = adNetwork11;
    }
    if (adNetwork12 != null) {
      NoOpAd network = adNetwork12;
    }
    if (adNetwork13 != null) {
      NoOpAd network = adNetwork13;
    }
  }

  static void prepare() {
  }

  @Override
  public final void resetFallbackIndex() {
    // Rewinds the shared index so the next showFallbackAd scans again from 1.
    fallbackIndex = 0;
  }

  @Override
  public final void showFallbackAd(View view) {
    // A null view ends the call before the index advances, so it uses up no fallback position.
    if (view == null) return;
    AdNetwork network = null;
    // Pre-increments the shared index and scans from there to 7. For example, index 0 becomes 1
    // and candidates 1 through 7 are tried. Index 7 becomes 8, so the loop is skipped but the
    // index still grows. The loop variable never writes back to fallbackIndex.
    for (int nextIndex = ++fallbackIndex; nextIndex <= maxFallbackIndex; nextIndex++) {
      // Only this branch can pick a network, and only while leadBoltEnabled is true. With it
      // false, network stays null and the call returns at the null check below.
      if (leadBoltEnabled) {
        if (nextIndex == -1) {
          // The LeadBolt network is created on first selection and reused afterwards.
          if (leadBoltNetwork == null) {
            leadBoltNetwork = new NoOpAd();
          }
          network = leadBoltNetwork;
          break;
        }
      }
    }
    if (network != null) {
      // Marks the chosen network as a fallback and registers this manager as its listener before
      // any view lookup.
      network.fallbackListener = this;
      network.isFallback = true;
    }
    if (network == null) return;
    // ViewUtils.findView gets the root view and the network's order value, which is 0 for a
    // NoOpAd. A null result ends the call without selecting a view.
    View adView = ViewUtils.findView(view, network.getOrder());
    if (adView == null) return;
    // The boolean returned by isViewSelected is ignored here.
    network.isViewSelected(adView);
  }
}
