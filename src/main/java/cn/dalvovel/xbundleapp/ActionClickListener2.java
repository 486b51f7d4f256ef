/*
 * Packs four click behaviours into one listener, and the constructor used picks `kind`. The five
 * Object-typed slots hold that constructor's arguments, and onClick casts them back for that kind.
 * Kind 0 moves a single-choice selection held in an M4.r_2 and retints the old and new icons. Kind
 * 1 toggles an expand state, rotates an arrow and animates a text view's height. Kind 2 dismisses
 * a form and posts a delayed task for the freshest job instance. Every other kind dismisses a
 * dialog. Each constructor puts its arguments into different slots, so each cast in onClick must
 * match the constructor for that kind.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.TaskRunnable;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ActionClickListener2 implements android.view.View.OnClickListener
{
    // 选择执行哪一种点击动作
    public final int kind;
    /**
     * Shared slots whose meaning depends on kind: for example, arg holds the selected key String
     * for kind 0 but the expand-state ref for kind 1.
     */
    public final Object arg;
    public final Object ref;
    public final Object extra;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it, so this slot can
     * hold an Activity (kinds 0 and 2) or a layout (kinds 1 and 3).
     */
    public final KeyEvent.Callback host;
    public final Object owner;

    /**
     * Kind 1: boolref is the expanded flag, objectref holds the arrow ImageView, textview is the
     * collapsible body, and linearlayout's width is used to measure it.
     */
    public ActionClickListener2(M4.m_2 boolref, M4.r_2 objectref, TextView textview, LinearLayout linearlayout,
            InstallActivity installactivity)
    {
        kind = 1;
        arg = boolref;
        ref = objectref;
        extra = textview;
        host = linearlayout;
        owner = installactivity;
    }

    /**
     * Kind 0: s is the key this click selects, and objectref holds the currently selected key.
     */
    public ActionClickListener2(M4.r_2 objectref, Activity activity, FormViewBuilder formviewbuilder, String s,
            HashMap hashmap)
    {
        kind = 0;
        ref = objectref;
        arg = s;
        extra = hashmap;
        host = activity;
        owner = formviewbuilder;
    }

    public ActionClickListener2(JobStore.JobInstance jobinstance, FormViewBuilder formviewbuilder, Handler handler,
            Activity activity, L4.a_2 callback)
    {
        kind = 2;
        ref = jobinstance;
        owner = formviewbuilder;
        arg = handler;
        host = activity;
        extra = callback;
    }

    /**
     * Kind 3. onClick's default branch handles this value and any other kind that is not 0, 1 or
     * 2.
     */
    public ActionClickListener2(XBAction optionwrapper, M4.m_2 boolref, M4.r_2 objectref, FrameLayout framelayout,
            LinearLayout linearlayout)
    {
        kind = 3;
        arg = optionwrapper;
        extra = boolref;
        ref = objectref;
        host = framelayout;
        owner = linearlayout;
    }

    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
        case 0:
        {
            M4.r_2 objectref = (M4.r_2)ref;
            String s = (String)arg;
            // When M4.j_2.a returns true for the held value and s, the click returns early,
            // leaving selection, tints and haptics untouched.
            if(M4.j_2.a(objectref.a, s))
                return;
            // The old key is captured before it is overwritten, so both icons are retinted against
            // the new selection: first the one losing it, then the one gaining it.
            String previous = (String)objectref.a;
            objectref.a = s;
            HashMap hashmap = (HashMap)extra;
            Activity activity = (Activity)host;
            FormViewBuilder formviewbuilder = (FormViewBuilder)owner;
            WidgetHelpers.updateIconTint(objectref, activity, formviewbuilder, previous, hashmap);
            WidgetHelpers.updateIconTint(objectref, activity, formviewbuilder, s, hashmap);
            ExpiryBase.performHaptic(HapticType.SELECTION);
            return;
        }

        case 1:
        {
            M4.m_2 boolref = (M4.m_2)arg;
            // The flag is flipped first so that the rotation and the height animation both read
            // the new state: true rotates to 90 degrees and expands.
            boolref.a = !boolref.a;
            View arrow = (ImageView)((M4.r_2)ref).a;
            if(arrow != null)
            {
                ViewPropertyAnimator viewpropertyanimator = arrow.animate();
                if(viewpropertyanimator != null)
                {
                    viewpropertyanimator = viewpropertyanimator.rotation(boolref.a ? 90F : 0.0F);
                    if(viewpropertyanimator != null)
                    {
                        viewpropertyanimator = viewpropertyanimator.setDuration(220L);
                        if(viewpropertyanimator != null)
                            viewpropertyanimator.start();
                    }
                }
            }
            TextView textview = (TextView)extra;
            if(boolref.a)
            {
                textview.setVisibility(View.VISIBLE);
                // Measures with an exact width equal to the container width (0x40000000 is
                // MeasureSpec.EXACTLY) and an unspecified height (mode 0), which gives the full
                // wrapped height to animate up to from 0.
                int j = android.view.View.MeasureSpec.makeMeasureSpec(((LinearLayout)host).getWidth(), 0x40000000);
                int k = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
                textview.measure(j, k);
                int i = textview.getMeasuredHeight();
                ViewHeightResetter resetter = new ViewHeightResetter(textview, 0);
                InstallActivity.animateHeight(textview, 0, i, resetter);
                return;
            }
            // Collapsing starts from the current laid-out height and animates to 0.
            int l = textview.getHeight();
            ViewHeightResetter resetter = new ViewHeightResetter(textview, 1);
            InstallActivity.animateHeight(textview, l, 0, resetter);
            return;
        }

        case 2:
        {
            Type type = AlertHistoryLoader.tInstances;
            JobStore.JobInstance jobinstance = (JobStore.JobInstance)ref;
            // Uses the stored copy looked up by id when one exists, and otherwise falls back to
            // the instance captured at construction.
            JobStore.JobInstance latest = AlertHistoryLoader.getInstance(jobinstance.getId());
            if(latest == null)
                latest = jobinstance;
            ((FormViewBuilder)owner).onDismiss.a();
            L4.a_2 callback = (L4.a_2)extra;
            Activity activity = (Activity)host;
            TaskRunnable runnable = new TaskRunnable(activity, latest, callback, 23);
            ((Handler)arg).postDelayed(runnable, 260L);
            return;
        }

        default:
        {
            // The action is wrapped in a DispatchingAction with code 16 before being passed to
            // dismissWithAnimation along with the dialog's views and refs.
            XBAction optionwrapper = (XBAction)arg;
            DialogViewsKt.dismissWithAnimation(new DispatchingAction(16, optionwrapper), (M4.m_2)extra, (M4.r_2)ref,
                    (FrameLayout)host, (LinearLayout)owner);
            return;
        }
        }
    }
}
