/*
 * Keeps a process-wide set of string ids and reports each real change on the main thread. Both
 * mutators are synchronized on the instance and call notifyChanged only when the set really
 * changed, so adding or removing the same id twice posts nothing the second time.
 */
package cn.dalvovel.xbundleapp;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActiveIdTracker {
   public static final Set activeIds;
   public static final CopyOnWriteArrayList listeners;
   public static volatile int versionA;
   public static volatile int versionB;
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static final ActiveIdTracker INSTANCE = new ActiveIdTracker();

   static {
      activeIds = Collections.synchronizedSet(new HashSet<>());
      listeners = new CopyOnWriteArrayList<>();
   }

   /**
    * Posts a Z1.a_2 task through the main-looper handler, so it runs on the main thread whichever
    * thread changed the set.
    */
   public static void notifyChanged() {
      mainHandler.post(new Z1.a_2(9));
   }

   /**
    * Returns true only when the id was absent and has now been added; a duplicate returns false.
    */
   public final synchronized boolean addActiveId(String id) {
      M4.j_2.e(id, "id");
      Set ids = activeIds;
      if (ids.contains(id)) {
         return false;
      } else {
         ids.add(id);
         notifyChanged();
         return true;
      }
   }

   public final synchronized void removeActiveId(String id) {
      M4.j_2.e(id, "id");
      if (activeIds.remove(id)) {
         notifyChanged();
      }
   }
}
