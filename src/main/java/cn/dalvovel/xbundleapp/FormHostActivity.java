/*
 * Hosts a form screen launched with a request id, taking its pending request and optional value
 * store from XFormLauncher's static maps. onCreate registers a FormPageInitializer for each of
 * sheet, dialog and page in ComponentRegistry.installers. It then passes FormDataSubmitter to
 * X4.B_2.v with this activity's scope. onDestroy removes exactly the initializers this instance
 * added. finish() animates the shell container out once. Back presses go to the close button, the
 * form fragment, or finish.
 */
package cn.dalvovel.xbundleapp;

import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormHostActivity extends a0.D_2 {
    public static final int DEFAULT_RESULT;
    public app.shell.ShellLayout container;
    public FrameLayout closeButton;
    /**
     * Set when the exit animation starts, so repeated finish() calls are ignored.
     */
    public boolean finishing;
    public final kotlinx.coroutines.CoroutineScope scope = X4.B_2.d();
    /**
     * Set to the current entry's value from the value store at launch, or left empty when there is
     * no store or entry.
     */
    public String initialValue = "";
    /**
     * Records what this instance put into ComponentRegistry.installers, so onDestroy can remove
     * only those entries.
     */
    private final Map<formconfig.model.ContainerType, FormPageInitializer> registeredFactories = new HashMap<>();

    static {
        DEFAULT_RESULT = 0;
    }

    public static void finishImmediately(FormHostActivity activity) {
        activity.finishSuper();
        activity.overridePendingTransition(0, 0);
    }

    private void finishSuper() {
        super.finish();
    }

    /**
     * Without a container the activity finishes immediately with no transition. Otherwise the
     * container's animateOut receives a FormHostAction, and finishing blocks re-entry meanwhile.
     */
    public final void finish() {
        if (!this.finishing) {
            app.shell.ShellLayout holder = this.container;
            if (holder == null) {
                super.finish();
                overridePendingTransition(0, 0);
                return;
            }
            this.finishing = true;
            holder.animateOut(new FormHostAction(this, 0));
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String requestId = getIntent().getStringExtra("formReqId");
        kotlin.Pair request;
        if (requestId != null) {
            // The request is removed from the shared map, so a recreated activity with the same id
            // finds nothing and finishes.
            request = XFormLauncher.requests.remove(requestId);
        } else {
            request = null;
        }
        if (requestId == null || request == null) {
            finish();
            return;
        }
        String str = (String) request.getFirst();
        String str2 = (String) request.getSecond();
        boolean equals = ThemeColors.themeMode(this).equals("dark");
        ResultStore resultStore = null;
        // The result store is claimed only when the request's first value is "value". For other
        // kinds, a store under this id is left in the map.
        if (M4.j_2.a(str, "value")) {
            resultStore = (ResultStore) XFormLauncher.resultStores.remove(requestId);
        }
        String value;
        ValueEntry entry;
        if (resultStore != null && (entry = resultStore.currentEntry()) != null) {
            value = entry.value;
        } else {
            value = "";
        }
        this.initialValue = value;
        if (CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
        }
        CardStage cardStage = ExpiryBase.readCardStage(getIntent(), this);
        // One initializer per container type, each built with the dark flag and the card stage
        // read from the intent.
        for (formconfig.model.ContainerType containerType : (List<formconfig.model.ContainerType>) y4.l_2.V(new formconfig.model.ContainerType[]{formconfig.model.ContainerType.sheet, formconfig.model.ContainerType.dialog, formconfig.model.ContainerType.page})) {
            FormPageInitializer pageContainerFactory = new FormPageInitializer(containerType, this, equals, cardStage);
            M4.j_2.e(containerType, "containerType");
            // Registration holds ComponentRegistry.lock, the same lock onDestroy uses when
            // unregistering.
            synchronized (app.contentref.ComponentRegistry.lock) {
                app.contentref.ComponentRegistry.installers.put(containerType, pageContainerFactory);
                this.registeredFactories.put(containerType, pageContainerFactory);
            }
        }
        j().a(this, new form.BackPressHandler(this, 2));
        // FormDataSubmitter receives both request strings, the claimed store, the request id, this
        // activity and the dark flag.
        X4.B_2.v(this.scope, null, new FormDataSubmitter(str, str2, resultStore, requestId, this, equals, null), 3);
    }

    public final void onDestroy() {
        super.onDestroy();
        X4.B_2.h(this.scope);
        // The two-argument remove deletes an entry only while it still maps to this instance's
        // initializer. A factory registered later by another host for the same type is left in
        // place.
        synchronized (app.contentref.ComponentRegistry.lock) {
            for (Map.Entry<formconfig.model.ContainerType, FormPageInitializer> registered : this.registeredFactories.entrySet()) {
                app.contentref.ComponentRegistry.installers.remove(registered.getKey(), registered.getValue());
            }
        }
        this.registeredFactories.clear();
    }

    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z && CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
        }
    }

    public final void closeForm() {
        app.form.FormPageFragment formPage;
        androidx.fragment.app.Fragment fragment = o().D(R.id.form_compose_layout);
        if (fragment instanceof app.form.FormPageFragment) {
            formPage = (app.form.FormPageFragment) fragment;
        } else {
            formPage = null;
        }
        // The close broadcast and finish happen only when no form fragment exists or its hasActivePageRequest()
        // returns false.
        if (formPage == null || !formPage.hasActivePageRequest()) {
            sendBroadcast(ContainerSessionUtil.buildCloseIntent(this));
            finish();
        }
    }

    /**
     * A close button, when present, takes the back press as a click. With no form fragment the
     * activity finishes. With a fragment, the press cancels its request only when currentState
     * equals TaggedSentinel.IDLE, and is otherwise ignored.
     */
    public final void handleBackPress() {
        app.form.FormPageFragment formPage;
        FrameLayout frameLayout = this.closeButton;
        if (frameLayout != null) {
            frameLayout.performClick();
            return;
        }
        androidx.fragment.app.Fragment fragment = o().D(R.id.form_compose_layout);
        if (fragment instanceof app.form.FormPageFragment) {
            formPage = (app.form.FormPageFragment) fragment;
        } else {
            formPage = null;
        }
        if (formPage == null) {
            finish();
        } else if (formPage.currentState().equals(app.contentref.TaggedSentinel.IDLE)) {
            formPage.cancelRequest();
        }
    }
}
