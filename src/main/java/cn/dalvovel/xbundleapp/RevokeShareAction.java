/*
 * Action for revoking a shared link in a DashReplicaScreen. Kind 0 asks for confirmation, and the
 * dialog's confirm handler is this same class with kind 1, which marks the link as revoking,
 * clears its error, re-renders and launches RevokeLinkCoroutine in the screen's scope.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public final class RevokeShareAction implements L4.a_2 {
   public final int kind;
   public final DashReplicaScreen state;
   public final Map.Entry entry;
   public final Map map;

   public RevokeShareAction(DashReplicaScreen state, Map.Entry entry, Map map, int kind) {
      this.kind = kind;
      this.state = state;
      this.entry = entry;
      this.map = map;
   }

   @Override
   public final Object a() {
      kotlin.Unit unit = x4.u_2.a;
      Map map = this.map;
      Map.Entry entry = this.entry;
      DashReplicaScreen state = this.state;
      if (this.kind == 0) {
         // The revoking flag blocks a second dialog while one is open; the kind 1 path sets it
         // back to false.
         if (!state.revoking) {
            state.revoking = true;
            Handler handler = DialogViewsKt.mainHandler;
            Activity activity = state.activity;
            String notice = StringResources.getString(activity, "dash.share.revokeNotice");
            String cancel = StringResources.getString(activity, "common.cancel");
            String revoke = StringResources.getString(activity, "dash.share.revoke");
            DialogViewsKt.showConfirmDialog(
               activity,
               null,
               notice,
               cancel,
               revoke,
               true,
               false,
               null,
               true,
               new CardRenderAction(state, 2),
               state.root,
               new RevokeShareAction(state, entry, map, 1),
               192
            );
         }
      } else {
         // The entry key becomes revokingLinkId and its error is dropped before render, so the
         // redraw shows the link without its earlier error.
         state.revoking = false;
         state.revokingLinkId = (String)entry.getKey();
         state.linkErrors.remove(entry.getKey());
         state.render();
         RevokeLinkCoroutine job = new RevokeLinkCoroutine(state, map, entry, null);
         X4.B_2.v(state.scope, null, job, 3);
      }

      return unit;
   }
}
