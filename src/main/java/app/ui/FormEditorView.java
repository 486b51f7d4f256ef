/*
 * Hosts the editor for one form component inside a vertical container. bindComponent clears the
 * previous editor, creates an EditorSessionState from the component and its current value, pads
 * the container, and runs the type's render function from FormEditorDescriptors, passing this view
 * and the state. Render code can set the value, display-value and display-image providers.
 * validate and getValue both read the value provider, trim each entry and drop blank ones before
 * building a ComponentValue. refreshState enables or disables the host fragment's primary button.
 * getRuntimeScope supplies a coroutine scope from the runtime, a lifecycle owner, or a private
 * scope that is cancelled when the view detaches.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import app.common.CommonLambdas;
import formconfig.codec.JsonCodec;
import compat.ViewUtils;
import app.contentref.FieldValidator;
import app.core.CoreLambdas;
import app.databinding.FormPageBinding;
import app.form.FormComponentDescriptors;
import app.form.FormPageFragment;
import app.form.HostFeedback;
import app.widget.ViewHelper;
import formconfig.model.ComponentConfig;
import formconfig.model.ComponentType;
import formconfig.model.ComponentValue;
import formconfig.model.MultiValue;
import formconfig.model.SelectProps;
import formconfig.model.SingleValue;
import formconfig.view.FormViews;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.serialization.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FormEditorView extends FrameLayout {
    public final LinearLayout container;
    public Function0 displayImageProvider;
    public Function0 displayValueProvider;
    /**
     * When set, refreshState casts it to HostFeedback, so any other implementation throws
     * ClassCastException.
     */
    public FormEditorListener listener;
    /**
     * The default runtime has every part null, so showMessage shows toasts on this view and
     * getRuntimeScope searches for a scope.
     */
    public EditorRuntime runtime;
    /**
     * Created only by getRuntimeScope. onDetachedFromWindow cancels it and sets it back to null.
     */
    public CoroutineScope scope;
    /**
     * Null until bindComponent runs. While it is null, validate fails and getValue returns null.
     */
    public EditorSessionState state;
    /**
     * Returns the raw string entries. A missing provider or a null result counts as an empty list.
     */
    public Function0 valueProvider;

    public FormEditorView(Context context) {
        super(context, null);
        LinearLayout linearLayout = new LinearLayout(context);
        // A vertical layout that fills this view. clipToPadding is off so children can draw into
        // the padding that bindComponent sets.
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        linearLayout.setClipToPadding(false);
        this.container = linearLayout;
        this.runtime = new EditorRuntime(null, null, null, null, null);
        addView(linearLayout);
    }

    /**
     * getValue throws NoSuchElementException when the type has no entry in the table.
     */
    private final void setupEditorUI(EditorSessionState components) {
        Object descriptors = FormEditorDescriptors.descriptors;
        ComponentType type = components.component.type;
        ((FormEditorDescriptor) MapsKt.getValue((Map) FormEditorDescriptors.descriptors, type)).render.invoke(this, components);
    }

    /**
     * Entries are trimmed and blank ones dropped, so [" a ", "", "  "] becomes ["a"]. The value is
     * then checked by FieldValidator, by the select count rule, and by the required-value rule, in
     * that order. showToast only decides whether the first two failures are also shown as a toast.
     */
    public final ValidationResult validate(boolean showToast) {
        EditorSessionState editorSessionState = this.state;
        // With nothing bound, the result is a failure with a localized message and no toast.
        if (editorSessionState == null) {
            Context context = getContext();
            String localizedString = FormViews.getLocalizedString(context, 2131755094);
            return new ValidationResult(localizedString, 4, false);
        }
        Function0 provider = this.valueProvider;
        List invoke = provider != null ? (List) provider.invoke() : null;
        if (invoke == null) {
            invoke = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(invoke, 10));
        Iterator it = invoke.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsKt.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((String) next).length() > 0) {
                arrayList2.add(next);
            }
        }
        List list = arrayList2;
        Set rules = FieldValidator.CHOICE_TYPES;
        ComponentConfig component = editorSessionState.component;
        ComponentType type = component.type;
        int ordinal = type.ordinal();
        ComponentValue componentValue;
        // The branches compare ordinals, so reordering the ComponentType constants changes which
        // type takes each branch.
        if (ordinal == 0) {
            componentValue = new SingleValue(editorSessionState.currentSingle);
        } else if (ordinal == 4) {
            String customValue = editorSessionState.customValue;
            // customValue takes priority, and the first entry is the fallback.
            componentValue = new SingleValue(customValue == null ? (String) CollectionsKt.firstOrNull(list) : customValue);
        } else if (ordinal == 10) {
            // Join the entries and split them again on commas
            Iterable parts = StringsKt.split(ViewHelper.normalizeUriList(String.join(",", list)), new String[]{","}, false, 0);
            ArrayList trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it3 = parts.iterator();
            while (it3.hasNext()) {
                trimmedParts.add(StringsKt.trim((String) it3.next()).toString());
            }
            ArrayList values = new ArrayList();
            Iterator it4 = trimmedParts.iterator();
            while (it4.hasNext()) {
                Object next = it4.next();
                if (((String) next).length() > 0) {
                    values.add(next);
                }
            }
            componentValue = new MultiValue(values);
        } else {
            // A multi-value session wraps the whole list. Otherwise only the first entry is kept,
            // or null when the list is empty.
            componentValue = editorSessionState.isMulti ? new MultiValue(list) : new SingleValue((String) CollectionsKt.firstOrNull(list));
        }
        JsonObject props = component.props;
        String errorCode = FieldValidator.validate(type, props, false, componentValue);
        // A non-null error code becomes a message that uses the component's settings.
        if (errorCode != null) {
            Context context2 = getContext();
            String validationMessage = FormViews.getValidationMessage(context2, errorCode, component);
            if (showToast) {
                showMessage(validationMessage);
            }
            return new ValidationResult(validationMessage, 4, false);
        }
        ComponentType componentType = component.type;
        if (componentType == ComponentType.select) {
            SelectProps selectProps = null;
            if (props != null) {
                selectProps = (SelectProps) JsonCodec.json.decodeFromJsonElement(SelectProps.Companion.serializer(), props);
            }
            String maxCount = selectProps != null ? selectProps.maxCount : null;
            String minCount = selectProps != null ? selectProps.minCount : null;
            // Unless maxCount or minCount permits more than one according to isAnyGreaterThanOne,
            // more than one entry fails. Null props leave both counts null.
            if (!ViewHelper.isAnyGreaterThanOne(maxCount, minCount) && list.size() > 1) {
                Context context3 = getContext();
                String localizedString2 = FormViews.getLocalizedString(context3, 2131755140, component.label);
                if (showToast) {
                    showMessage(localizedString2);
                }
                return new ValidationResult(localizedString2, 4, false);
            }
        }
        // This passes when the type needs no value or at least one entry remains. The
        // required-value failure is never shown as a toast.
        if (!FormComponentDescriptors.descriptorOf(componentType).requiresValueBeforeConfirm || !list.isEmpty()) {
            return new ValidationResult(null, 6, true);
        }
        Context context4 = getContext();
        String localizedString3 = FormViews.getLocalizedString(context4, 2131755104);
        return new ValidationResult(localizedString3, 4, false);
    }

    /**
     * Old views, the click listener, the providers and the state are cleared first, so the render
     * function starts from an empty editor.
     */
    public final void bindComponent(ComponentConfig component, ComponentValue currentValue) {
        this.container.removeAllViews();
        this.container.setOnClickListener(null);
        this.valueProvider = null;
        this.displayValueProvider = null;
        this.displayImageProvider = null;
        this.state = null;
        EditorSessionState editorSessionState = new EditorSessionState(component);
        // A SingleValue fills currentSingle. A MultiValue fills currentMulti and sets isMulti. A
        // null value keeps the defaults and leaves valueBound false, and any other value type
        // throws.
        if (currentValue instanceof SingleValue) {
            editorSessionState.currentSingle = ((SingleValue) currentValue).value;
        } else if (currentValue instanceof MultiValue) {
            editorSessionState.currentMulti = ((MultiValue) currentValue).values;
            editorSessionState.isMulti = true;
        } else if (currentValue != null) {
            throw new NoWhenBranchMatchedException();
        }
        editorSessionState.valueBound = currentValue != null;
        this.state = editorSessionState;
        ComponentType type = component.type;
        // Selection-style editors get no padding
        int iDp = type != ComponentType.select && type != ComponentType.searchSelect && type != ComponentType.cascader && type != ComponentType.dynamicCascader ? (int) (16 * getResources().getDisplayMetrics().density) : 0;
        this.container.setPadding(iDp, iDp, iDp, iDp);
        // The state is assigned before rendering so the render function can use it. refreshState
        // runs afterwards so it sees the providers that rendering installed.
        setupEditorUI(editorSessionState);
        refreshState();
    }

    /**
     * Uses the same trimming and blank removal as validate but skips its type-specific branches. A
     * multi-value session with no entries returns null. Single mode always returns a SingleValue,
     * holding null when nothing remains.
     */
    public final ComponentValue getValue() {
        ComponentValue multiValue = null;
        EditorSessionState editorSessionState = this.state;
        if (editorSessionState == null) {
            return null;
        }
        Function0 provider = this.valueProvider;
        List invoke = provider != null ? (List) provider.invoke() : null;
        if (invoke == null) {
            invoke = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(invoke, 10));
        Iterator it = invoke.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsKt.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((String) next).length() > 0) {
                arrayList2.add(next);
            }
        }
        List list = arrayList2;
        if (editorSessionState.isMulti) {
            if (!list.isEmpty()) {
                multiValue = new MultiValue(list);
            }
        } else {
            multiValue = new SingleValue((String) CollectionsKt.firstOrNull(list));
        }
        return multiValue;
    }

    public final CoroutineScope getRuntimeScope() {
        CoroutineScope coroutineScope = this.runtime.coroutineScope;
        if (coroutineScope != null) {
            return coroutineScope;
        }
        // Otherwise use the first lifecycle owner found through the view tree, then a private scope
        androidx.lifecycle.W_2 firstStep = androidx.lifecycle.W_2.c;
        T4.g_2 views = new T4.g_2(0, new CoreLambdas(4, this), firstStep);
        androidx.lifecycle.W_2 secondStep = androidx.lifecycle.W_2.d;
        T4.g_2 owners = new T4.g_2(2, views, secondStep);
        CommonLambdas predicate = new CommonLambdas(10);
        kotlin.sequences.FilteringSequence filtered = new kotlin.sequences.FilteringSequence(owners, false, predicate);
        java.util.Iterator iterator = filtered.iterator();
        LifecycleOwner lifecycleOwner = (LifecycleOwner) (!iterator.hasNext() ? null : iterator.next());
        if (lifecycleOwner != null) {
            return LifecycleOwnerKt.getLifecycleScope(lifecycleOwner);
        }
        // The private scope is created once and reused. After a detach cancels it, the next call
        // creates a new one.
        if (this.scope == null) {
            this.scope = CoroutineScopeKt.MainScope();
        }
        CoroutineScope coroutineScope2 = this.scope;
        return coroutineScope2;
    }

    /**
     * The button state is computed apart from validate. Types that need no value are always valid,
     * and other types become valid once any entry is non-blank after trimming. With no state, the
     * button is disabled.
     */
    public final void refreshState() {
        validate(false);
        FormEditorListener formEditorListener = this.listener;
        boolean isValid = false;
        if (formEditorListener != null) {
            EditorSessionState editorSessionState = this.state;
            if (editorSessionState != null) {
                if (FormComponentDescriptors.descriptorOf(editorSessionState.component.type).requiresValueBeforeConfirm) {
                    Function0 provider = this.valueProvider;
                    List invoke = provider != null ? (List) provider.invoke() : null;
                    if (invoke == null) {
                        invoke = EmptyList.INSTANCE;
                    }
                    if (!invoke.isEmpty()) {
                        // Valid once any entry is non-blank after trimming
                        Iterator it = invoke.iterator();
                        while (it.hasNext()) {
                            if (StringsKt.trim((String) it.next()).toString().length() > 0) {
                                isValid = true;
                                break;
                            }
                        }
                    }
                } else {
                    isValid = true;
                }
            }
            FormPageFragment fragment = ((HostFeedback) formEditorListener).fragment;
            // While the fragment is loading, the button is left alone.
            if (!fragment.isLoading) {
                FormPageBinding binding = fragment.binding;
                binding.primaryButton.setEnabled(isValid);
                // A disabled button is dimmed to 45% opacity.
                fragment.binding.primaryButton.setAlpha(isValid ? 1.0f : 0.45f);
            }
        }
        if (this.listener != null) {
            getValue();
        }
    }

    public final void setDisplayImageProvider$lib_formconfig_release(Function0 provider) {
        this.displayImageProvider = provider;
    }

    public final void setDisplayValueProvider$lib_formconfig_release(Function0 provider) {
        this.displayValueProvider = provider;
    }

    public final void setListener(FormEditorListener listener) {
        this.listener = listener;
    }

    public final void setRuntime(EditorRuntime runtime) {
        this.runtime = runtime;
    }

    public final void setValueProvider$lib_formconfig_release(Function0 provider) {
        this.valueProvider = provider;
    }

    /**
     * With host feedback, the toast goes on the fragment's root view, and nothing is shown if that
     * binding is null. Without host feedback, the toast is shown on this view.
     */
    public final void showMessage(String message) {
        HostFeedback hostFeedback = this.runtime.hostFeedback;
        if (hostFeedback != null) {
            FormPageBinding binding = hostFeedback.fragment.binding;
            if (binding != null) {
                FrameLayout root = binding.rootView;
                ViewUtils.showToast((View) root, message);
                return;
            }
            return;
        }
        ViewUtils.showToast((View) this, message);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Only the private scope is cancelled. Runtime and lifecycle scopes are left running.
        CoroutineScope coroutineScope = this.scope;
        if (coroutineScope != null) {
            CoroutineScopeKt.cancel(coroutineScope, null);
        }
        this.scope = null;
        super.onDetachedFromWindow();
    }
}
