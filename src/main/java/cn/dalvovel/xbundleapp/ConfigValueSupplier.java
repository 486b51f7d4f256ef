/*
 * A Function0 whose invoke result depends on the kind given to the constructor. Most kinds return
 * a new empty ArrayList or LinkedHashMap, so callers never share a collection. Other kinds build a
 * medium sans-serif Typeface, a main-looper Handler, the current time, a DashboardStore id,
 * SyncManager's started flag or -1. Kinds 17, 28 and the default return Unit with no other effect.
 * Kinds 19, 23 and 24 have side effects: they notify PendingIdStore or SyncManager listeners, or
 * pass a new CleanupCoroutine2 with SyncManager.scope, and then return Unit.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfigValueSupplier implements Function0<Object> {
   /**
    * Kinds 0 to 28 have their own branch; a negative or larger kind falls to the default branch
    * and yields Unit.
    */
   public final int kind;

   public ConfigValueSupplier(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return new ArrayList();
         case 1:
            return new LinkedHashMap();
         case 2:
            return new LinkedHashMap();
         case 3:
            return new LinkedHashMap();
         case 4:
            return new LinkedHashMap();
         case 5:
            return new LinkedHashMap();
         case 6:
            return new LinkedHashMap();
         case 7:
            return new LinkedHashMap();
         case 8:
            return new LinkedHashMap();
         case 9:
            return new LinkedHashMap();
         case 10:
            return new ArrayList();
         case 11:
            return new LinkedHashMap();
         case 12:
            return new LinkedHashMap();
         case 13:
            return new LinkedHashMap();
         case 14:
            return new ArrayList();
         case 15:
            return new LinkedHashMap();
         case 16: {
            int defaultMode = LoginSessionsActivity.DEFAULT_MODE;
            return Typeface.create("sans-serif-medium", Typeface.NORMAL);
         }
         case 17: {
            boolean watchActive = MainActivity.watchActive;
            return Unit.INSTANCE;
         }
         case 18:
            return new Handler(Looper.getMainLooper());
         case 19:
            // The listeners are called in list order, and each one is wrapped in its own try. A
            // listener that throws doesn't stop the ones after it.
            for (Object listener : (CopyOnWriteArrayList<?>)PendingIdStore.listeners) {
               try {
                  ((Function0<?>)listener).invoke();
               } catch (Throwable e) {
                  ResultKt.createFailure(e);
               }
            }

            return Unit.INSTANCE;
         case 20: {
            byte[] buffer = SyncActivity.buffer;
            return Typeface.create("sans-serif-medium", Typeface.NORMAL);
         }
         case 21:
            // Boxed as a Long of epoch milliseconds, read fresh on each invoke.
            return System.currentTimeMillis();
         case 22: {
            Object handler;
            // If Handler construction throws, the failure is captured instead of thrown, and the
            // cast below turns it into a null result.
            try {
               handler = new Handler(Looper.getMainLooper());
            } catch (Throwable e) {
               handler = ResultKt.createFailure(e);
            }

            return (Handler)(!(handler instanceof Result.Failure) ? handler : null);
         }
         case 23:
            X4.B_2.v(SyncManager.scope, null, new CleanupCoroutine2(), 3);
            return Unit.INSTANCE;
         case 24: {
            // started is cleared before the status is read. The one status object is then handed
            // to every listener, and a throwing listener is skipped without stopping the rest.
            SyncManager.started = false;
            SyncManager instance = SyncManager.INSTANCE;
            SyncStatus status = SyncManager.getSyncStatus();
            for (Object listener : (CopyOnWriteArrayList<?>)SyncManager.listeners) {
               try {
                  ((Function1)listener).invoke(status);
               } catch (Throwable e) {
                  ResultKt.createFailure(e);
               }
            }

            return Unit.INSTANCE;
         }
         case 25:
            // Boxed as a Boolean that reflects the flag at the moment of the call.
            return SyncManager.started;
         case 26: {
            DashboardStore instance = DashboardStore.INSTANCE;
            return DashboardStore.generateId();
         }
         case 27: {
            WeakReference hostActivityRef = TemplateInstallActivity.hostActivityRef;
            // Returned boxed as an Integer, not as Unit.
            return -1;
         }
         case 28: {
            int noFlags = BoardPreviewView.NO_FLAGS;
            return Unit.INSTANCE;
         }
         default: {
            int defaultMode = TvSendActivity.DEFAULT_MODE;
            return Unit.INSTANCE;
         }
      }
   }
}
