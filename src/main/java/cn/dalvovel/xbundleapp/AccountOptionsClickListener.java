/*
 * One click handler with two behaviours, chosen by kind, which is fixed by the constructor that
 * built it. Kind 0 asks the user to confirm account deletion and hands the stored layout, fields,
 * ReportTask, ProgressRingView and flag to a NicknameUpdateTask given to the confirm dialog. Kind
 * 1 turns an Iterable of (key, label) pairs into XBAction entries, each wrapping an
 * ApplyFilterAction, and shows them in a dialog titled by the stored string. The untyped Object
 * fields hold different types per kind, so each branch's casts rely on the matching constructor
 * having built the instance.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AccountOptionsClickListener implements View.OnClickListener {
    /**
     * 0 selects the delete-confirm branch in onClick, and any other value selects the option-list
     * branch. Only the constructors set it, to 0 or 1.
     */
    public final int kind;
    public final Activity activity;
    public final Object itemsOrFragment;
    public final Object layoutOrText;
    public final Object payload;
    public final Object target;
    public final TextView titleView;
    public final boolean flag;

    /**
     * Sets kind 0. The layout, field2, the ReportTask and the ProgressRingView are kept in untyped
     * fields and cast back in onClick.
     */
    public AccountOptionsClickListener(Activity activity, LinearLayout layout, TextView field, TextView field2, ReportTask nickname, ProgressRingView card, boolean requires2Fa) {
        this.kind = 0;
        this.activity = activity;
        this.layoutOrText = layout;
        this.itemsOrFragment = card;
        this.titleView = field;
        this.flag = requires2Fa;
        this.target = field2;
        this.payload = nickname;
    }

    /**
     * Sets kind 1. target must be an Iterable of Pair<String, String> whose second value is the
     * action label. set is told the key of the chosen option.
     */
    public AccountOptionsClickListener(Activity ctx, String title, List target, Function1 set, TextView field, boolean allow2Fa, String username) {
        this.kind = 1;
        this.activity = ctx;
        this.layoutOrText = title;
        this.itemsOrFragment = target;
        this.target = set;
        this.titleView = field;
        this.flag = allow2Fa;
        this.payload = username;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.payload;
        Object obj2 = this.target;
        Object obj3 = this.layoutOrText;
        switch (this.kind) {
            case 0:
                Activity ctx = this.activity;
                // The same login.deleteAccount string is fetched twice and passed in two separate
                // argument slots of showConfirm.
                String str = StringResources.get(ctx, "login.deleteAccount");
                String str2 = StringResources.get(ctx, "login.deleteConfirm");
                String str3 = StringResources.get(ctx, "login.deleteAccount");
                LinearLayout linearLayout = (LinearLayout) obj3;
                ProgressRingView progressRingView = (ProgressRingView) this.itemsOrFragment;
                TextView textView = this.titleView;
                boolean z = this.flag;
                // No deletion work happens here. The NicknameUpdateTask is only handed to
                // showConfirm as its action.
                ExpiryBase.showConfirm(ctx, str, str2, null, str3, true, false, null, new NicknameUpdateTask(ctx, linearLayout, textView, (TextView) obj2, (ReportTask) obj, progressRingView, z), 200);
                return;
            default:
                Object items = this.itemsOrFragment;
                ArrayList arrayList = new ArrayList(y4.m_2.a0((Iterable) items, 10));
                Iterator it = ((Iterable) items).iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    String str5 = (String) pair.component1();
                    String label = (String) pair.component2();
                    Function1 onPick = (Function1) obj2;
                    TextView textView2 = this.titleView;
                    boolean z2 = this.flag;
                    // Each action gets the whole list, not just its own pair, together with its
                    // own key.
                    ApplyFilterAction applyFilterAction = new ApplyFilterAction(str5, onPick, (List) items, textView2, z2, (String) obj);
                    arrayList.add(new XBAction(label, applyFilterAction));
                }
                Activity ctx2 = this.activity;
                Intrinsics.checkNotNullParameter(ctx2, "ctx");
                Handler handler = DialogViewsKt.mainHandler;
                String str4 = StringResources.get(ctx2, "common.cancel");
                // With no pairs, no dialog is shown and the click does nothing.
                if (!arrayList.isEmpty()) {
                    // The first action becomes the dialog's main button, the rest follow it.
                    DialogViewsKt.showConfirmDialog(ctx2, (String) obj3, "", str4, ((XBAction) arrayList.get(0)).label, ((XBAction) arrayList.get(0)).danger, false, y4.k_2.j0(arrayList, 1), false, null, null, ((XBAction) arrayList.get(0)).onTap, 1344);
                }
                return;
        }
    }
}
