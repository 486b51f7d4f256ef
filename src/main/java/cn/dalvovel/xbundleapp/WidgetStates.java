/*
 * Maps widget status values to what a widget shows. stateFromCredentials derives a status from
 * credential lists and flags in a fixed priority order. toWidgetUi turns a status into an
 * EmptyState message or a PillImageTap, and toBadge gives a WidgetPill for statuses that need one.
 * Text is held as string keys.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class WidgetStates {
   public static final List removedLines = y4.l_2.V(new String[]{"widget.state.removed", "widget.state.removedHint"});
   public static final List bundleGoneLines = y4.l_2.V(new String[]{"widget.state.bundleGone", "widget.state.removedHint"});
   public static final EmptyState bundleGoneOpenState = new EmptyState(y4.l_2.V(new String[]{"widget.state.bundleGone", "widget.state.openAppReplace"}), false, "open");
   public static final EmptyState removedOpenState = new EmptyState(y4.l_2.V(new String[]{"widget.state.removed", "widget.state.openAppReplace"}), false, "open");
   public static final WidgetPill retryingState = new WidgetPill("widget.state.retrying", "spinner", "none");
   public static final EmptyState limitProState = new EmptyState(y4.l_2.V(new String[]{"widget.desktop.limit", "widget.desktop.learnPro"}), true, "pro");

   public static DesktopPresentation toWidgetUi(TextProvider s, boolean asPill) {
      M4.j_2.e(s, "s");
      // Removed and bundle-gone statuses return the same shared states whether or not asPill is
      // set, and a paused status gets a new pro state on each call.
      if (s instanceof RemovedStatus) {
         return removedOpenState;
      }
      if (s instanceof BundleGoneState) {
         return bundleGoneOpenState;
      }
      if (s instanceof PausedState) {
         return new EmptyState(y4.l_2.V(new String[]{"widget.state.paused", "widget.desktop.learnPro"}), true, "pro");
      }

      // Only a credential problem gets the bind action; every other status reaching this point
      // opens the app.
      boolean needsCredential = s instanceof NeedsCredential;
      String action;
      if (needsCredential) {
         action = "bind";
      } else {
         action = "open";
      }

      // In pill form only credential problems carry a badge, and every other status gets a tap
      // target with a null badge.
      if (asPill) {
         WidgetPill badge;
         if (needsCredential) {
            badge = toBadge(s);
         } else {
            badge = null;
         }

         return new PillImageTap(badge, action);
      }

      EmptyState state;
      if (needsCredential) {
         // cred is compared only with "missing", so any other value is shown as expired.
         String line = ((NeedsCredential)s).cred.equals("missing") ? "cred.needed" : "cred.expired";
         state = new EmptyState(y4.l_2.V(new String[]{line, "widget.state.tapConnect"}), true, action);
      } else if (s instanceof OfflineMode) {
         state = new EmptyState(y4.l_2.V(new String[]{"widget.state.offline", "widget.state.openApp"}), false, action);
      } else if (s instanceof FailedState) {
         state = new EmptyState(y4.l_2.V(new String[]{"widget.state.failedShort", "widget.state.openApp"}), false, action);
      } else {
         // Any other status, such as OkResult or StaleStatus, shows the pending message.
         state = new EmptyState(com.bumptech.glide.c_2.H("widget.empty.pending"), false, action);
      }

      return state;
   }

   public static WidgetPill toBadge(TextProvider s) {
      M4.j_2.e(s, "s");
      WidgetPill badge;
      if (s instanceof PausedState) {
         badge = new WidgetPill("widget.state.paused", "pause", "pro");
      } else if (s instanceof NeedsCredential) {
         if (((NeedsCredential)s).cred.equals("missing")) {
            badge = new WidgetPill("cred.needed", "key", "bind");
         } else {
            badge = new WidgetPill("cred.expired", "key", "bind");
         }
      } else if (s instanceof OfflineMode) {
         badge = new WidgetPill("widget.state.offline", "wifiOff", "retry");
      } else if (s instanceof FailedState) {
         badge = new WidgetPill("widget.state.failed", "retry", "retry");
      } else {
         // Ok, stale and any unlisted status get no badge, so callers must handle null.
         badge = null;
      }

      return badge;
   }

   // set bits of mask make the matching arguments take their defaults
   public static TextProvider stateFromCredentials(List missing, List expired, boolean hasProblem, boolean stale, boolean online, boolean retrying, boolean paused, int mask) {
      // Bit 64 resets retrying and bit 128 resets paused to false; missing and expired have no
      // bits, but a null list is treated as empty.
      if ((mask & 64) != 0) {
         retrying = false;
      }

      TextProvider state;
      // The order of checks is paused, the first missing credential, the first expired one, no
      // problem (ok), stale, failed when online and not retrying, and offline otherwise. With
      // hasProblem true, stale false, online true and retrying true, for example, the result is
      // OfflineMode.
      if ((mask & 128) != 0 ? false : paused) {
         state = PausedState.INSTANCE;
      } else {
         java.util.List emptyList = y4.s_2.a;
         if (missing == null) {
            missing = emptyList;
         }

         if (!missing.isEmpty()) {
            // Only the first missing name is kept in the status.
            state = new NeedsCredential("missing", (String)missing.get(0));
         } else {
            if (expired == null) {
               expired = emptyList;
            }

            if (!expired.isEmpty()) {
               state = new NeedsCredential("expired", (String)expired.get(0));
            } else if (!hasProblem) {
               state = OkResult.INSTANCE;
            } else if (stale) {
               state = StaleStatus.INSTANCE;
            } else if (online && !retrying) {
               state = FailedState.INSTANCE;
            } else {
               state = OfflineMode.INSTANCE;
            }
         }
      }

      return state;
   }
}
