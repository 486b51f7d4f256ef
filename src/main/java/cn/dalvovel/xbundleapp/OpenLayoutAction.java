/*
 * Click action for TvSendActivity: a nonzero classId opens SyncScanActivity with "unified" set to
 * true, and zero opens TvLayoutActivity for the activity's board.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;

public final class OpenLayoutAction implements L4.a_2 {
   public final int classId;
   public final TvSendActivity activity;

   public OpenLayoutAction(TvSendActivity activity, int classId) {
      this.classId = classId;
      this.activity = activity;
   }

   @Override
   public final Object a() {
      kotlin.Unit unit = x4.u_2.a;
      TvSendActivity activity = this.activity;
      if (this.classId != 0) {
         int mode = TvSendActivity.DEFAULT_MODE;
         activity.startActivity(new Intent(activity, SyncScanActivity.class).putExtra("unified", true));
      } else {
         String boardId = activity.boardId;
         // A board id that was never set ends in the throw after M4.j_2.h, before any activity
         // starts.
         if (boardId == null) {
            M4.j_2.h("boardId");
            throw null;
         }

         activity.startActivity(new Intent(activity, TvLayoutActivity.class).putExtra("board", boardId));
         activity.overridePendingTransition(17432576, 17432577);
      }

      return unit;
   }
}
