/*
 * Produces the values behind lazily initialized holders: a() switches on the factoryIndex fixed at
 * construction and returns the matching object. Cases 0 and 1 build the enum serializers that
 * ComponentType and ContainerType keep in kotlin.Lazy holders in PUBLICATION mode. The other cases
 * return platform lookups, flags, client objects or empty collections. Most cases build a new
 * object on each call, so one shared value exists only where the caller keeps the first result.
 */
package formconfig.model;

import app.action.ActivityTracker;
import app.action.ConnectionPool;
import app.action.StatusOverlay;
import app.action.StatusOverlayHolder;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashboardBoardsActivity;

import java.lang.annotation.Annotation;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Shared factory for lazily created values; {@code factoryIndex} selects what is built. */
public final class LazyFactory implements L4.a_2 {
    /**
     * Chosen once per instance; any value without its own case, negatives included, falls through
     * to the default LinkedHashMap.
     */
    public final int factoryIndex;

    public LazyFactory(int factoryIndex) { this.factoryIndex = factoryIndex; }

    @Override
    public final Object a() {
        switch (factoryIndex) {
            // Builds the ComponentType serializer, with per-constant serial names and annotations
            // taken by position.
            case 0: {
                ComponentType[] values = ComponentType.values();
                // Entry 6 lines up with switchComponent, the seventh constant, so that constant is
                // written and read as "switch", and each null entry falls back to the constant's
                // name(). Both tables need one entry per constant, in declaration order.
                String[] serialNames = {null, null, null, null, null, null, "switch", null, null, null, null, null, null, null};
                Annotation[][] annotations = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};
                M4.j_2.e(values, "values");
                // The descriptor is sized with values.length, and the loop below adds one element
                // per constant in ordinal order.
                kotlinx.serialization.internal.EnumDescriptor enumDescriptor = new kotlinx.serialization.internal.EnumDescriptor("com.formconfig.sdk.model.ComponentType", values.length);
                int index = 0;
                for (ComponentType constant : values) {
                    int next = index + 1;
                    String name = (String) y4.j_2.d0(index, serialNames);
                    if (name == null) {
                        name = constant.name();
                    }
                    enumDescriptor.addElement(name, false);
                    Annotation[] elementAnnotations = (Annotation[]) y4.j_2.d0(index, annotations);
                    if (elementAnnotations != null) {
                        for (Annotation annotation : elementAnnotations) {
                            M4.j_2.e(annotation, "annotation");
                            // Kept with the element added last.
                            enumDescriptor.pushAnnotation(annotation);
                        }
                    }
                    index = next;
                }
                kotlinx.serialization.internal.EnumSerializer serializer = new kotlinx.serialization.internal.EnumSerializer("com.formconfig.sdk.model.ComponentType", values, enumDescriptor);
                return serializer;
            }
            case 1: {
                ContainerType[] values = ContainerType.values();
                M4.j_2.e(values, "values");
                // Unlike case 0, no name or annotation tables are passed for ContainerType.
                return new kotlinx.serialization.internal.EnumSerializer("com.formconfig.sdk.model.ContainerType", values);
            }
            case 2: {
                // Stays false if reading the SDK level throws, so the result is true only on API
                // level 35 or later.
                boolean atLeastApi35 = false;
                try {
                    if (Build.VERSION.SDK_INT >= 35) {
                        atLeastApi35 = true;
                    }
                } catch (Throwable ignored) {}
                return atLeastApi35;
            }
            case 3: return Boolean.FALSE;
            // Each call creates a separate OkHttpClient with default settings.
            case 4: return new okhttp3.OkHttpClient();
            case 5: return new StatusOverlayHolder(new StatusOverlay());
            case 6: return new ConnectionPool();
            case 7: {
                AtomicBoolean started = ActivityTracker.started;
                Reference activityRef = ActivityTracker.currentActivity;
                Activity activity;
                // The activity is held through a Reference, which may have been cleared, so both a
                // missing tracker entry and a cleared one lead to a null result.
                if (activityRef != null) {
                    activity = (Activity) activityRef.get();
                } else {
                    activity = null;
                }
                // android.R.id.content is the activity's content root view, cast here to
                // FrameLayout.
                return activity != null ? (FrameLayout) activity.findViewById(android.R.id.content) : null;
            }
            case 8: {
                Object result;
                try {
                    // Looper.getMainLooper() ties the Handler to the main thread's message queue.
                    result = new Handler(Looper.getMainLooper());
                } catch (Throwable e) {
                    result = x4.a_2.b(e);
                }
                // The value is returned only when it is not a kotlin.Result.Failure; otherwise the caller gets
                // null.
                return (Handler) (!(result instanceof kotlin.Result.Failure) ? result : null);
            }
            case 9: {
                Object result;
                try {
                    // The normal result is the process id as decimal text.
                    result = String.valueOf(android.os.Process.myPid());
                } catch (Throwable e) {
                    result = x4.a_2.b(e);
                }
                // When x4.h.a returns non-null for the result, the process id text is replaced by
                // "jvm" followed by a random int.
                if (x4.h.a(result) != null) {
                    R4.c_2 range = new R4.c_2(0, 65535, 1);
                    kotlin.random.Random random = kotlin.random.Random.Default;
                    M4.j_2.e(random, "random");
                    int number;
                    try {
                        // The int comes from an IntRange built from the a_4 and b fields of range;
                        // an IllegalArgumentException from nextInt is rethrown as
                        // NoSuchElementException.
                        number = kotlin.random.RandomKt.nextInt(random, new kotlin.ranges.IntRange(range.a_4, range.b));
                    } catch (IllegalArgumentException e) {
                        throw new NoSuchElementException(e.getMessage());
                    }
                    result = "jvm" + number;
                }
                return (String) result;
            }
            case 10: {
                int state = DashboardBoardsActivity.state;
                return x4.u_2.a;
            }
            case 11: {
                ArrayList openPopups = DashBoardController.openPopups;
                return x4.u_2.a;
            }
            case 12: return x4.u_2.a;
            case 13: return null;
            // Returns the wall-clock time in milliseconds at the moment of the call, boxed as a
            // Long.
            case 14: return System.currentTimeMillis();
            // Cases 15 to 28 and the default each return a new, empty, insertion-ordered map or
            // list, never a shared instance.
            case 15: return new LinkedHashMap<>();
            case 16: return new LinkedHashMap<>();
            case 17: return new LinkedHashMap<>();
            case 18: return new LinkedHashMap<>();
            case 19: return new ArrayList<>();
            case 20: return new LinkedHashMap<>();
            case 21: return new LinkedHashMap<>();
            case 22: return new LinkedHashMap<>();
            case 23: return new LinkedHashMap<>();
            case 24: return new ArrayList<>();
            case 25: return new LinkedHashMap<>();
            case 26: return new LinkedHashMap<>();
            case 27: return new LinkedHashMap<>();
            case 28: return new LinkedHashMap<>();
            default: return new LinkedHashMap<>();
        }
    }

}
