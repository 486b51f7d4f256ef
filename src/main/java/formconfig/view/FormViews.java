/*
 * Static helpers that build the option fields of a FormEditorView, plus general utilities the form
 * layer uses. addSelectionField and addSingleChoiceField first narrow the selection kept in
 * EditorSessionState to values that still exist among the options, then add a view to
 * host.container, and last register the value and display providers on the host. For the
 * searchable list, startSearchJob and filterOptions both lead to bindOptions and share state
 * through the a fields of the objects passed in, with setLoadingState switching between the list,
 * the loading overlay and the empty layout. The remaining methods cover validation messages,
 * template value resolution, XOR and byte helpers, stream copying, lenient formatting, channel
 * creation, typefaces, drawables and writing a trie.
 */
package formconfig.view;

import android.view.View;
import app.widget.ViewHelper;

import formconfig.model.CheckBoxProps;
import formconfig.model.ComponentConfig;
import formconfig.model.ComponentType;
import formconfig.model.OptionItem;
import formconfig.model.SearchSelectProps;

import app.ui.EditorSessionState;
import app.ui.FormEditorView;
import app.ui.ListRefreshCoroutine;
import app.ui.MessageForwarder;
import app.ui.MultiCallback;
import app.ui.OptionResolver;
import app.ui.SelectListAdapter;
import app.ui.SettingSupplier;
import app.ui.ValueCallback;
import app.ui.ValueChangeListener;

import app.inline.CheckBoxInlineSelectorConfig;
import app.inline.ChipFlowLayout;
import app.inline.LoadingOverlay;
import app.inline.RadioInlineSelectorConfig;
import app.inline.SelectableListView;

import app.contentref.FieldValidator;
import app.contentref2.ContentRefRenderer;
import app.expression.TextUtils2;
import formconfig.codec.JsonCodec;
import app.progress.ProgressIndicator;
import app.template.ScopeChain;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.typeface.TypefaceApi28;
import app.util.DensityUtils;

import X4.B_2;
import kotlinx.coroutines.Job;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import androidx.appcompat.widget.ResourceManagerInternal;

import kotlinx.serialization.json.JsonObject;

import y4.s_2;
import y4.t_2;

public abstract class FormViews {

    /**
     * Builds a multi-choice field. The flow is: drop stale selections, then for a checkBox
     * component apply a count limit and show chips, otherwise show a RecyclerView list. Both
     * branches finish by registering value and display providers on the host. maxChoiceCount, when
     * not null, takes precedence over the maxCount in the component props.
     */
    public static void addSelectionField(FormEditorView host, EditorSessionState state, List<OptionItem> items,
                                         Integer maxChoiceCount) {
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        // Set before the views are built so that later readers of state know the field holds a
        // list of values rather than a single value.
        state.isMulti = true;
        ArrayList values = new ArrayList<>(y4.m_2.a0(items, 10));
        for (OptionItem option : items) {
            values.add(option.value);
        }
        // The option values are gathered into a Set so that the membership test below does not
        // rescan the option list for each selected value.
        Set validValues = y4.k_2.N0(values);
        ArrayList arrayList = new ArrayList<>();
        for (Object next : state.currentMulti) {
            if (validValues.contains((String) next)) {
                arrayList.add(next);
            }
        }
        // The kept values stay in the order they had in currentMulti, and the options that are no
        // longer offered are dropped. For example, if the selection is [x, b] and the options are
        // a, b, c, it becomes [b].
        state.currentMulti = y4.k_2.i0(arrayList);
        ComponentConfig config = state.component;
        ViewGroup container = host.container;
        // Only the checkBox type reads props and applies a limit. Every other type takes the
        // RecyclerView path further down, which passes maxChoiceCount unchanged.
        if (config.type == ComponentType.checkBox) {
            JsonObject propsJson = config.props;
            CheckBoxProps props = propsJson != null
                    ? (CheckBoxProps) JsonCodec.json.decodeFromJsonElement(CheckBoxProps.Companion.serializer(), propsJson) : null;
            // The props are consulted only when no explicit maxChoiceCount was passed. A missing
            // props object gives a null maxCount to parsePositiveInt.
            Integer limit = maxChoiceCount == null
                    ? ViewHelper.parsePositiveInt(props != null ? props.maxCount : null) : maxChoiceCount;
            if (limit != null) {
                // The limit is capped at the option count, so a maxCount of 10 with 4 options
                // becomes 4. With no options at all the limit becomes 0.
                limit = Math.min(limit.intValue(), items.size());
            }
            if (limit != null) {
                int realLimit = limit.intValue();
                if (state.currentMulti.size() > realLimit) {
                    // Keep only selected values, in option order, up to the limit.
                    ArrayList kept = new ArrayList<>();
                    for (OptionItem option : items) {
                        String value;
                        if (state.currentMulti.contains(option.value)) {
                            value = option.value;
                        } else {
                            value = null;
                        }
                        if (value != null) {
                            kept.add(value);
                        }
                    }
                    // As an example, take options a, b, c, d, a selection of [d, a, c] and a limit
                    // of 2. The kept list is [a, c, d] in option order, and D0 is then applied
                    // with 2.
                    state.currentMulti = y4.k_2.D0(kept, realLimit);
                }
            }
            Context context = host.getContext();
            M4.j_2.d(context, "getContext(...)");
            ChipFlowLayout chipLayout = new ChipFlowLayout(context);
            // The chips are enabled unless config.disable is a true value. The theme colour is
            // null when the host has no runtime. Each pick is forwarded to a ValueChangeListener
            // in mode 1, and the MessageForwarder in mode 1 receives the layout's messages.
            chipLayout.setItems(new CheckBoxInlineSelectorConfig(items, state.currentMulti, limit,
                            !ViewHelper.isTrueValue(config.disable), (host.runtime != null ? host.runtime.themePrimaryColor : null)),
                    picked -> (kotlin.Unit) new ValueChangeListener(state, host, 1).invoke(picked, null), new MessageForwarder(host, 1));
            container.addView(chipLayout);
            // The providers are registered after the view is added. The numeric second arguments
            // select modes inside SettingSupplier and OptionResolver, and the list path below
            // passes different ones.
            host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 4));
            host.setDisplayValueProvider$lib_formconfig_release(new OptionResolver(state, items, 2));
            return;
        }
        RecyclerView recycler = new RecyclerView(host.getContext(), null);
        host.getContext();
        recycler.setLayoutManager(new LinearLayoutManager(host.getContext()));
        // In this call the second argument is true, where addSingleChoiceField passes false. The
        // raw maxChoiceCount is passed here, so maxCount from props has no effect on this path.
        SelectListAdapter adapter = new SelectListAdapter(items, true, state.currentMulti,
                new ValueCallback(state, host, 4), maxChoiceCount,
                new MessageForwarder(host, 2), (host.runtime != null ? host.runtime.themePrimaryColor : null), false, 128);
        recycler.setAdapter(adapter);
        container.addView(recycler);
        host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 5));
        host.setDisplayValueProvider$lib_formconfig_release(new OptionResolver(state, items, 3));
    }

    /**
     * Filters the search-select options by the typed query and hands the result to bindOptions.
     * The results are written into the a fields of filteredItems, emptyReason and emptyTitle, and
     * bindOptions then reads them back. The query is lower-cased with Locale.ROOT, so matching
     * does not depend on the device locale.
     */
    public static final void filterOptions(SearchSelectProps searchSelectProps, M4.r_2 filteredItems,
                                           M4.p_2 emptyReason, M4.r_2 emptyTitle, FormEditorView host,
                                           M4.r_2 allItems, M4.r_2 adapter, M4.r_2 currentSelection,
                                           RecyclerView list, LinkedHashMap labelLengths,
                                           LinkedHashMap secondaryTexts, EditorSessionState state,
                                           M4.m_2 isLoadingFirstPage, LinearLayout emptyLayout, ImageView emptyIcon,
                                           TextView emptyTitleView, TextView emptyAction, String query) {
        List filtered;
        String queryLower = U4.r_2.e1(query).toString().toLowerCase(Locale.ROOT);
        M4.j_2.d(queryLower, "toLowerCase(...)");
        // The blank test is made on the string after e1 and lower-casing. An empty result takes
        // the no-filter branch and keeps every item.
        boolean isQueryBlank = queryLower.length() == 0;
        M4.r_2 objectRef = emptyTitle;
        if (isQueryBlank) {
            filtered = searchSelectProps != null ? searchSelectProps.items : null;
            if (filtered == null) {
                // When there are no props or no items, s_2.a is used in place of a null list, so
                // the code below can iterate and call isEmpty.
                filtered = s_2.a;
            }
        } else {
            List list2 = searchSelectProps != null ? searchSelectProps.items : null;
            if (list2 == null) {
                list2 = s_2.a;
            }
            Collection collection = new ArrayList();
            // An option is kept when z0 accepts its lower-cased label against the query. If it
            // does not, the lower-cased value is tested as well. A null label is treated as "" so
            // that toLowerCase is never called on null.
            for (Object element : list2) {
                OptionItem option = (OptionItem) element;
                String label = option.label == null ? "" : option.label;
                Locale root = Locale.ROOT;
                String labelLower = label.toLowerCase(root);
                M4.j_2.d(labelLower, "toLowerCase(...)");
                if (!U4.r_2.z0(labelLower, queryLower, false)) {
                    String valueLower = option.value.toLowerCase(root);
                    M4.j_2.d(valueLower, "toLowerCase(...)");
                    if (!U4.r_2.z0(valueLower, queryLower, false)) {
                        continue;
                    }
                }
                collection.add(element);
            }
            filtered = (List) collection;
        }
        filteredItems.a = filtered;
        // Code 1 tells bindOptions to show the empty layout with the first icon and no action
        // button. Code 0 hides the empty layout.
        emptyReason.a = filtered.isEmpty() ? 1 : 0;
        Context context = host.getContext();
        M4.j_2.d(context, "getContext(...)");
        // The title text is fetched through getLocalizedString, so it follows the same localized
        // context as the other strings in this class.
        String string = getLocalizedString(context, 2131755118);
        objectRef.a = string;
        FormViews.bindOptions(allItems, adapter, currentSelection, host, list, labelLengths, secondaryTexts, state,
                isLoadingFirstPage, emptyLayout, emptyReason, emptyIcon, emptyTitleView, emptyTitle, emptyAction,
                filtered);
    }

    /**
     * Does nothing when the field has no focus. Otherwise it clears the focus and hides the soft
     * keyboard for the window of editText.
     */
    public static final void hideKeyboard(EditText editText, FormEditorView host) {
        if (!editText.hasFocus()) {
            return;
        }
        editText.clearFocus();
        // The service is checked with instanceof rather than cast directly, so a missing or
        // unexpected service skips hiding instead of throwing.
        Object service = host.getContext().getSystemService("input_method");
        InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Shows newItems in the search list and updates the empty-state views. The first call creates
     * the adapter and stores it in adapter.a. Later calls reuse that adapter, replacing its items
     * and selection, and scroll back to the top. labelLengths and secondaryTexts are only ever
     * added to, never cleared, so entries from earlier item sets remain.
     */
    public static final void bindOptions(M4.r_2 allItems, M4.r_2 adapter, M4.r_2 currentSelection,
                                         FormEditorView host, RecyclerView list, LinkedHashMap labelLengths,
                                         LinkedHashMap secondaryTexts, EditorSessionState state,
                                         M4.m_2 isLoadingFirstPage, LinearLayout emptyLayout,
                                         M4.p_2 emptyReason, ImageView emptyIcon, TextView emptyTitle,
                                         M4.r_2 emptyTitleText, TextView emptyAction, List newItems) {
        for (OptionItem option : (List<OptionItem>) newItems) {
            // The key is the option value, so two options with the same value leave only the text
            // of the later one.
            labelLengths.put(option.value, ViewHelper.optionText(option));
            String description = option.desc;
            if (description != null) {
                // A description that is empty after e1 is not stored, so secondaryTexts has
                // entries only for options with visible text.
                String desc = U4.r_2.e1(description).toString();
                if (desc.length() <= 0) {
                    desc = null;
                }
                if (desc != null) {
                    secondaryTexts.put(option.value, desc);
                }
            }
        }
        // allItems.a is updated before the adapter is created, because the MultiCallback built
        // below receives the allItems object.
        allItems.a = newItems;
        SelectListAdapter it = (SelectListAdapter) adapter.a;
        if (it == null) {
            // The single-select flag is false here, unlike the multi-choice list, and the last
            // argument differs from the other call sites. The callback receives the shared
            // selection and the maps, so later picks can look up labels.
            SelectListAdapter adapterInstance = new SelectListAdapter(newItems, false, (List) currentSelection.a,
                    new MultiCallback(currentSelection, state, host, allItems, labelLengths), null, null,
                    (host.runtime != null ? host.runtime.themePrimaryColor : null), true, 48);
            adapter.a = adapterInstance;
            list.setAdapter(adapterInstance);
        } else {
            List selectedValues = (List) currentSelection.a;
            M4.j_2.e(selectedValues, "selectedValues");
            it.items = newItems;
            // hasDescriptions becomes true as soon as one option has a non-null desc that J0 does
            // not match. An empty newItems leaves it false.
            boolean hasDescription = false;
            if (!newItems.isEmpty()) {
                for (OptionItem option : (List<OptionItem>) newItems) {
                    if (option.desc != null && !U4.r_2.J0(option.desc)) {
                        hasDescription = true;
                        break;
                    }
                }
            }
            it.hasDescriptions = hasDescription;
            ArrayList values = new ArrayList<>(y4.m_2.a0(newItems, 10));
            for (OptionItem option : (List<OptionItem>) newItems) {
                values.add(option.value);
            }
            // The valueSet is rebuilt before the selection, because the filter below tests against
            // the new set.
            it.valueSet = y4.k_2.N0(values);
            AbstractCollection selection = it.selection;
            selection.clear();
            // Keep only the selected values that are still among the options.
            ArrayList kept = new ArrayList<>();
            // The selection is cleared and refilled rather than replaced, which keeps the
            // adapter's own collection object. The selected values that are not among the new
            // options are left out, and the rest keep their order.
            for (Object element : selectedValues) {
                if (it.valueSet.contains((String) element)) {
                    kept.add(element);
                }
            }
            selection.addAll(kept);
            it.d();
            list.scrollToPosition(0);
        }
        // While the first page is loading the empty layout stays hidden whatever emptyReason
        // holds, so a stale empty message never shows under the overlay.
        if (isLoadingFirstPage.a) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            switch (emptyReason.a) {
                case 0 -> emptyLayout.setVisibility(View.GONE);
                case 1 -> {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(2131165351);
                    emptyTitle.setText((CharSequence) emptyTitleText.a);
                    emptyAction.setVisibility(View.GONE);
                    emptyAction.setOnClickListener(null);
                }
                // Any code other than 0 or 1 shows the second icon together with the action view.
                // The action's click listener is left as it was, whereas case 1 clears it.
                default -> {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(2131165352);
                    emptyTitle.setText((CharSequence) emptyTitleText.a);
                    emptyAction.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The previous job gets cancel(null) before a new one is launched. The version number is bumped and
     * passed to the refresh coroutine together with both query strings. Loading state is set
     * before the launch.
     */
    public static final void startSearchJob(M4.r_2 currentJob, M4.p_2 queryVersion, M4.r_2 currentQuery,
                                            FormEditorView host, M4.m_2 isLoadingFirstPage, RecyclerView list,
                                            LoadingOverlay loadingOverlay, LinearLayout emptyLayout,
                                            M4.p_2 emptyReason, M4.p_2 requestVersion, M4.r_2 allItems,
                                            M4.r_2 adapter, M4.r_2 emptyTitle, M4.r_2 currentSelection,
                                            M4.r_2 filteredItems, LinkedHashMap labelLengths,
                                            LinkedHashMap secondaryTexts, EditorSessionState state,
                                            ImageView emptyIcon, TextView emptyTitleView, TextView emptyAction,
                                            String queryBeforeDebounce, String queryAfterDebounce) {
        // The Job saved by the previous call is cancelled first, so at most one refresh started
        // here is running at a time.
        Job job = (Job) currentJob.a;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        // Every launch carries a number one higher than the one before. The ListRefreshCoroutine
        // receives it, so each refresh is tagged with the version current at its start.
        int nextVersion = queryVersion.a + 1;
        queryVersion.a = nextVersion;
        // The pre-debounce text is stored at once, even though the coroutine also receives the
        // post-debounce text.
        currentQuery.a = queryBeforeDebounce;
        FormViews.setLoadingState(isLoadingFirstPage, list, loadingOverlay, emptyLayout, true);
        // The new Job is stored in currentJob.a so that the next call can cancel it.
        currentJob.a = B_2.v(host.getRuntimeScope(), null,
                new ListRefreshCoroutine(nextVersion, emptyReason, host, queryAfterDebounce,
                        queryBeforeDebounce, isLoadingFirstPage, list, loadingOverlay, emptyLayout, requestVersion,
                        allItems, adapter, emptyTitle, currentSelection, filteredItems, labelLengths,
                        secondaryTexts, state, emptyIcon, emptyTitleView, emptyAction, null), 3);
    }

    /**
     * Switches the list between its loading and ready states and records the state in
     * isLoadingFirstPage.a, which bindOptions reads to decide whether the empty layout may appear.
     */
    public static final void setLoadingState(M4.m_2 isLoadingFirstPage, RecyclerView list,
                                             LoadingOverlay loadingOverlay, LinearLayout emptyLayout,
                                             boolean loading) {
        isLoadingFirstPage.a = loading;
        list.setEnabled(!loading);
        // While loading, the list is made fully transparent and disabled rather than removed, so
        // it keeps its layout and cannot be tapped.
        list.setAlpha(loading ? 0.0f : 1.0f);
        loadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Only starting a load hides the empty layout. Ending one leaves it untouched, and
        // bindOptions then sets it from emptyReason.
        if (loading) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a single-choice field. A radio component becomes an inline SelectableListView, and
     * any other type becomes a RecyclerView list. Like the multi-choice builder, it first checks
     * the stored value against the options and registers the providers last.
     */
    public static void addSingleChoiceField(FormEditorView host, EditorSessionState state, List<OptionItem> items) {
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        state.isMulti = false;
        ArrayList values = new ArrayList<>(y4.m_2.a0(items, 10));
        for (OptionItem option : items) {
            values.add(option.value);
        }
        Set validValues = y4.k_2.N0(values);
        String currentSingle = state.currentSingle;
        // A stored value is cleared when h0 does not find it among the current option values, so
        // the view never starts with a value that is not offered.
        if (currentSingle != null && !y4.k_2.h0(validValues, currentSingle)) {
            state.currentSingle = null;
        }
        ComponentConfig config = state.component;
        ViewGroup container = host.container;
        if (config.type == ComponentType.radio) {
            Context context = host.getContext();
            M4.j_2.d(context, "getContext(...)");
            SelectableListView listView = new SelectableListView(context);
            // The radio list is enabled unless config.disable is a true value. Picks go to
            // ValueChangeListener in mode 2, while the chip path uses mode 1.
            listView.bind(new RadioInlineSelectorConfig(items, state.currentSingle,
                            !ViewHelper.isTrueValue(config.disable), (host.runtime != null ? host.runtime.themePrimaryColor : null)),
                    value -> (kotlin.Unit) new ValueChangeListener(state, host, 2).invoke(value, null));
            container.addView(listView);
            host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 6));
            host.setDisplayValueProvider$lib_formconfig_release(new OptionResolver(state, items, 0));
            return;
        }
        RecyclerView recycler = new RecyclerView(host.getContext(), null);
        host.getContext();
        recycler.setLayoutManager(new LinearLayoutManager(host.getContext()));
        // The adapter receives currentSingle wrapped by c_2.H, or s_2.a when nothing is selected.
        List selectedList = state.currentSingle != null ? com.bumptech.glide.c_2.H(state.currentSingle) : s_2.a;
        SelectListAdapter adapter = new SelectListAdapter(items, false, selectedList,
                new ValueCallback(state, host, 3), null, null,
                (host.runtime != null ? host.runtime.themePrimaryColor : null), false, 176);
        recycler.setAdapter(adapter);
        container.addView(recycler);
        host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 3));
        host.setDisplayValueProvider$lib_formconfig_release(new OptionResolver(state, items, 1));
    }

    /**
     * Copies a list into a read-only form chosen by its size. Zero gives s_2.a, one gives a
     * singletonList, and more gives an unmodifiable copy. In every case later changes to arrayList
     * do not appear in the result.
     */
    public static final List toImmutableList(ArrayList arrayList) {
        switch (arrayList.size()) {
            case 0 -> {
                return s_2.a;
            }
            case 1 -> {
                return Collections.singletonList(y4.k_2.m0(arrayList));
            }
            default -> {
                // The defensive copy is made so that the returned view is detached from the
                // caller's ArrayList.
                return Collections.unmodifiableList(new ArrayList<>(arrayList));
            }
        }
    }

    /**
     * The same size-based choice as toImmutableList, applied to a map. Zero gives t_2.a, one gives
     * a singletonMap of the only entry, and more gives an unmodifiable copy.
     */
    public static final Map toImmutableMap(Map map) {
        Map singletonMap;
        switch (map.size()) {
            case 0 -> singletonMap = t_2.a;
            case 1 -> {
                Map.Entry entry = (Map.Entry) y4.k_2.l0(map.entrySet());
                singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
            }
            // Copying into a LinkedHashMap keeps the iteration order of the source map.
            default -> singletonMap = Collections.unmodifiableMap(new LinkedHashMap<>(map));
        }
        return singletonMap;
    }

    /**
     * XORs length bytes taken from buffer1 and buffer2 and puts them into dest. The relative get
     * and put calls advance the position of all three buffers by length.
     */
    public static final void xorBuffers(ByteBuffer dest, ByteBuffer buffer1, ByteBuffer buffer2, int length) {
        // All four conditions are checked before any byte is read, so an invalid call throws
        // without moving any buffer position. A length of 0 passes and changes nothing.
        if (length < 0 || buffer1.remaining() < length || buffer2.remaining() < length ||
                dest.remaining() < length) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor " + "result in out-of-bond accesses.");
        }
        for (int i = 0; i < length; i++) {
            // As an example, 0x0F ^ 0xF0 gives 0xFF, and a byte XOR-ed with itself gives 0.
            dest.put((byte) (buffer1.get() ^ buffer2.get()));
        }
    }

    /**
     * Returns a new array of length bytes, in which entry i is d[offsetDest + i] ^ x[offsetBuffer1
     * + i]. Neither input array is modified.
     */
    public static final byte[] xorByteArraysWithOffsets(int offsetDest, byte[] d, int offsetBuffer1,
                                                        byte[] x, int length) {
        // The bounds are written as array.length - length < offset rather than offset + length >
        // array.length, so a large offset cannot overflow the int sum. Take d.length = 10, length
        // = 4 and offsetDest = 7: 6 < 7, so the call throws.
        if (length < 0 || d.length - length < offsetDest || x.length - length < offsetBuffer1) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (d[offsetDest + i] ^ x[offsetBuffer1 + i]);
        }
        return result;
    }

    /**
     * XORs two whole arrays of equal length into a new array. Two empty arrays give an empty
     * result.
     */
    public static final byte[] xorByteArrays(byte[] x, byte[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return FormViews.xorByteArraysWithOffsets(0, x, 0, y, x.length);
    }

    /**
     * Replaces each literal "%s" in template with the next argument, converted by lenientToString.
     * No other % sequence is treated as a placeholder.
     */
    public static String lenientFormat(String template, Object... args) {
        // The capacity guesses 16 characters per argument. It is only a starting size, and the
        // builder grows when an argument is longer.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            // The search resumes after the previous placeholder, so text substituted for an
            // argument is never scanned again for "%s".
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(FormViews.lenientToString(args[argIndex++]));
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(FormViews.lenientToString(args[argIndex++]));
            while (argIndex < args.length) {
                builder.append(", ");
                builder.append(FormViews.lenientToString(args[argIndex++]));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Turns any object into text without letting toString throw. null gives "null".
     */
    public static String lenientToString(Object o2) {
        if (o2 == null) {
            return "null";
        }
        try {
            return o2.toString();
        } catch (Exception exception) {
            // The fallback text is the class name, then @, then the identity hash in hex, so it
            // never calls the failing toString again. The failure is logged at WARNING under the
            // logger "com.google.common.base.Strings", and the caller gets "<Name@hash threw
            // ExceptionClass>".
            String objectToString = o2.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o2));
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for " + objectToString, exception);
            return "<" + objectToString + " threw " + exception.getClass().getName() + '>';
        }
    }

    /**
     * Creates a coroutine channel from a capacity and an overflow policy. It chooses between
     * BufferedChannel and ConflatedBufferedChannel according to the capacity's special values and
     * whether the policy is SUSPEND.
     */
    public static kotlinx.coroutines.channels.BufferedChannel createChannel(int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow, int mask) {
        kotlinx.coroutines.channels.BufferedChannel channel;
        // When bit 2 of mask is set, the onBufferOverflow argument is ignored and SUSPEND is used
        // instead.
        if ((mask & 2) != 0) {
            onBufferOverflow = kotlinx.coroutines.channels.BufferOverflow.SUSPEND;
        }
        switch (capacity) {
            case -2:
                // For -2, a suspending channel takes the library's default capacity. Any other
                // policy gives a ConflatedBufferedChannel of size 1 with that policy.
                if (onBufferOverflow == kotlinx.coroutines.channels.BufferOverflow.SUSPEND) {
                    Object unused = kotlinx.coroutines.channels.Channel.Factory;
                    kotlinx.coroutines.channels.Channel.Factory.getClass();
                    channel = new kotlinx.coroutines.channels.BufferedChannel(kotlinx.coroutines.channels.Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core(), null);
                } else {
                    channel = new kotlinx.coroutines.channels.ConflatedBufferedChannel(1, onBufferOverflow, null);
                }
                break;
            case -1:
                // -1 is the capacity that the exception text calls CONFLATED. It accepts only
                // SUSPEND, which it turns into a size-1 channel that drops its oldest element.
                if (onBufferOverflow != kotlinx.coroutines.channels.BufferOverflow.SUSPEND) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                kotlinx.coroutines.channels.BufferOverflow dropOldest = kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST;
                channel = new kotlinx.coroutines.channels.ConflatedBufferedChannel(1, dropOldest, null);
                break;
            case 0:
                // Capacity 0 with SUSPEND gives a BufferedChannel of size 0. With any other
                // policy, a size-1 conflated channel applies that policy.
                if (onBufferOverflow == kotlinx.coroutines.channels.BufferOverflow.SUSPEND) {
                    channel = new kotlinx.coroutines.channels.BufferedChannel(0, null);
                } else {
                    channel = new kotlinx.coroutines.channels.ConflatedBufferedChannel(1, onBufferOverflow, null);
                }
                break;
            // Integer.MAX_VALUE always gives a BufferedChannel of that capacity, whatever
            // onBufferOverflow is.
            case Integer.MAX_VALUE:
                channel = new kotlinx.coroutines.channels.BufferedChannel(Integer.MAX_VALUE, null);
                break;
            default:
                // Any other capacity is used as given. Only the policy decides between the
                // buffered and the conflated type.
                channel = onBufferOverflow == kotlinx.coroutines.channels.BufferOverflow.SUSPEND
                        ? new kotlinx.coroutines.channels.BufferedChannel(capacity, null) : new kotlinx.coroutines.channels.ConflatedBufferedChannel(capacity, onBufferOverflow, null);
        }
        return channel;
    }

    /**
     * Writes one line at fine level through s5.d_2.j. The line is queue.b, a space, the message
     * left-justified and padded to 22 columns, ": ", and then task.a.
     */
    public static final void logMessage(s5.a_2 task, s5.c_2 queue, String message) {
        s5.d_2.h.getClass();
        // With %-22s, a message of "starting" is followed by 14 spaces, so the ": " separators
        // line up across lines. A message longer than 22 characters is not cut.
        s5.d_2.j.fine(queue.b + ' ' +
                String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + task.a);
    }

    /**
     * Gives a MaterialButton a flat rounded-rectangle look with the given fill, text and stroke
     * colours. It also clears the elevation, shadow and outline the button would otherwise draw.
     */
    public static final void styleButton(MaterialButton btn, int bgColor, int textColor, int strokeColor) {
        // The sizes are in dp, converted with the screen density and truncated to int. At density
        // 2.75 the corner radius is 33 px and the stroke is 2 px.
        int cornerRadiusPx = (int) (12 * btn.getContext().getResources().getDisplayMetrics().density);
        int strokePx = (int) (1 * btn.getContext().getResources().getDisplayMetrics().density);
        // The background tint is cleared first. Otherwise the button's tint would be applied over
        // the GradientDrawable and hide bgColor.
        btn.setBackgroundTintList(null);
        GradientDrawable background = new GradientDrawable();
        background.setShape(0);
        background.setCornerRadius(cornerRadiusPx);
        background.setColor(bgColor);
        background.setStroke(strokePx, strokeColor);
        btn.setBackground(background);
        btn.setTextColor(textColor);
        btn.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        btn.setTextSize(16.0f);
        btn.setAllCaps(false);
        btn.setLetterSpacing(0.0f);
        // The button's own stroke width is set to 0, so only the stroke drawn by the
        // GradientDrawable appears.
        btn.setStrokeWidth(0);
        // Removing the state list animator, elevation, translationZ and outline provider together
        // leaves the button with no shadow in any state.
        btn.setStateListAnimator(null);
        btn.setElevation(0.0f);
        btn.setTranslationZ(0.0f);
        btn.setOutlineProvider(null);
    }

    /**
     * Applies styleButton with colours from the theme tokens resolved for the button's context:
     * bgContainer for the fill, textPrimary for the text and border for the stroke.
     */
    public static final void styleButtonFromTheme(MaterialButton button) {
        Context context = button.getContext();
        M4.j_2.d(context, "getContext(...)");
        ThemeTokens tokens = ThemeTokenResolver.resolveTokens(context, null);
        FormViews.styleButton(button, tokens.bgContainer, tokens.textPrimary, tokens.border);
    }

    /**
     * Blank serial names throw, and so does the kind StructureKind.CLASS. builderAction runs on the
     * builder before the descriptor is created.
     */
    public static final kotlinx.serialization.descriptors.SerialDescriptorImpl buildDescriptor(String serialName, kotlinx.serialization.descriptors.SerialKind kind,
                                               kotlinx.serialization.descriptors.SerialDescriptor[] typeParameters, L4.l_2 builderAction) {
        M4.j_2.e(serialName, "serialName");
        M4.j_2.e(builderAction, "builder");
        if (U4.r_2.J0(serialName)) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
        } else if (!kind.equals(kotlinx.serialization.descriptors.StructureKind.CLASS.INSTANCE)) {
            kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder builder = new kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder(serialName);
            builderAction.g(builder);
            // The element count is read from the builder after builderAction has run, so it
            // includes every element the action added. The type parameters are passed through j0
            // before they are stored.
            return new kotlinx.serialization.descriptors.SerialDescriptorImpl(serialName, kind, builder.getElementNames$kotlinx_serialization_core().size(), y4.j_2.j0(typeParameters), builder);
        } else {
            throw new IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
        }
    }

    /**
     * Writes a trie node for keys[start, end) at the given depth by passing ints to K of sink.
     * Child nodes are written into separate buffers, which are then appended with H. The code
     * groups keys by comparing neighbours' h(depth) values, so keys with equal bytes at each depth
     * must sit next to each other in the list. Each key's c() must be at least depth.
     */
    public static void writeTrieNode(long nodeOffset, C5.g_2 sink, int depth, ArrayList keys, int start, int end,
                                     ArrayList values) {
        if (start >= end) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int i = start; i < end; i++) {
            if (((C5.j_2) keys.get(i)).c() < depth) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        C5.j_2 first = (C5.j_2) keys.get(start);
        C5.j_2 last = (C5.j_2) keys.get(end - 1);
        int prefixValue;
        // A key whose c() equals depth ends at this node. Its value becomes the node's prefix
        // value, and that key is dropped from the range. When no key ends here, the prefix value
        // is -1.
        if (depth == first.c()) {
            prefixValue = ((Number) values.get(start)).intValue();
            start++;
            first = (C5.j_2) keys.get(start);
        } else {
            prefixValue = -1;
        }
        if (first.h(depth) != last.h(depth)) {
            // Keys differ at this depth: write one branch per distinct byte.
            int branchCount = 1;
            for (int i = start + 1; i < end; i++) {
                if (((C5.j_2) keys.get(i - 1)).h(depth) != ((C5.j_2) keys.get(i)).h(depth)) {
                    branchCount++;
                }
            }
            // The term 2 + branchCount * 2 counts the K calls this node makes: the count, the
            // prefix value, one byte per branch and one entry per branch. childOffset therefore
            // points just past this node.
            long childOffset = sink.b / 4 + nodeOffset + 2 + branchCount * 2;
            sink.K(branchCount);
            sink.K(prefixValue);
            for (int i = start; i < end; i++) {
                byte current = ((C5.j_2) keys.get(i)).h(depth);
                // Only the first key of each run writes its byte, so the list of bytes has exactly
                // branchCount entries, in key order.
                if (i == start || current != ((C5.j_2) keys.get(i - 1)).h(depth)) {
                    sink.K(current & 0xff);
                }
            }
            C5.g_2 children = new C5.g_2();
            int groupEnd;
            for (int groupStart = start; groupStart < end; groupStart = groupEnd) {
                byte groupByte = ((C5.j_2) keys.get(groupStart)).h(depth);
                groupEnd = end;
                for (int i = groupStart + 1; i < end; i++) {
                    if (groupByte != ((C5.j_2) keys.get(i)).h(depth)) {
                        groupEnd = i;
                        break;
                    }
                }
                // A group that is a single key ending at depth + 1 stores its value directly. Any
                // other group stores a negated offset and writes a child node at depth + 1. The
                // sign is what tells a child from a value.
                if (groupStart + 1 == groupEnd && depth + 1 == ((C5.j_2) keys.get(groupStart)).c()) {
                    sink.K(((Number) values.get(groupStart)).intValue());
                } else {
                    // children.b grows as each child is written, so each child's offset is taken
                    // before that child is written.
                    sink.K((int) (children.b / 4 + childOffset) * -1);
                    writeTrieNode(childOffset, children, depth + 1, keys, groupStart, groupEnd, values);
                }
            }
            sink.H(children);
        } else {
            // All keys share bytes from this depth on: write the common run once.
            int limit = Math.min(first.c(), last.c());
            int sharedCount = 0;
            for (int i = depth; i < limit && first.h(i) == last.h(i); i++) {
                sharedCount++;
            }
            // A scan node makes 2 + sharedCount + 1 K calls: the negated count, the prefix value,
            // the shared bytes and one entry. childOffset is the position after that.
            long childOffset = sink.b / 4 + nodeOffset + 2 + sharedCount + 1L;
            // The count is written negated, which sets this node apart from a branch node, whose
            // first int is a positive branchCount.
            sink.K(-sharedCount);
            sink.K(prefixValue);
            int sharedEnd = depth + sharedCount;
            for (int i = depth; i < sharedEnd; i++) {
                sink.K(first.h(i) & 0xff);
            }
            // A single remaining key must end exactly where the shared run ends, and its value is
            // written in place. Otherwise the check throws an IllegalStateException. Two or more
            // keys continue in a child node at sharedEnd.
            if (start + 1 == end) {
                if (sharedEnd != ((C5.j_2) keys.get(start)).c()) {
                    throw new IllegalStateException("Check failed.");
                }
                sink.K(((Number) values.get(start)).intValue());
            } else {
                C5.g_2 children = new C5.g_2();
                sink.K((int) (children.b / 4 + childOffset) * -1);
                writeTrieNode(childOffset, children, sharedEnd, keys, start, end, values);
                sink.H(children);
            }
        }
    }

    /**
     * Stacks source2 over the middle of source1 and returns the resulting LayerDrawable. When
     * either drawable is null, the other one is returned as it is, and when both are null the
     * result is null.
     */
    public static Drawable layerDrawables(Drawable source1, Drawable source2, int width, int height) {
        if (source1 == null) {
            return source2;
        } else if (source2 == null) {
            return source1;
        } else {
            // A width or height of -1 means "not given". The overlay's intrinsic size is used
            // then, and source1's is used if the overlay also reports -1.
            if (width == -1) {
                width = source2.getIntrinsicWidth();
                if (width == -1) {
                    width = source1.getIntrinsicWidth();
                }
            }

            if (height == -1) {
                height = source2.getIntrinsicHeight();
                if (height == -1) {
                    height = source1.getIntrinsicHeight();
                }
            }

            // Shrink the overlay to fit inside the base drawable, keeping its aspect ratio.
            if (width > source1.getIntrinsicWidth() || height > source1.getIntrinsicHeight()) {
                // As an example, source1 is 100×50 and the overlay is 200×80. The ratio 2.5 is at
                // least 2.0, so the width becomes 100 and the height becomes (int)(100 / 2.5) =
                // 40.
                float ratio = (float) width / (float) height;
                float sourceRatio = (float) source1.getIntrinsicWidth() / (float) source1.getIntrinsicHeight();
                if (ratio >= sourceRatio) {
                    width = source1.getIntrinsicWidth();
                    height = (int) ((float) width / ratio);
                } else {
                    height = source1.getIntrinsicHeight();
                    width = (int) (ratio * (float) height);
                }
            }

            // Layer 1 is the overlay. Its size is fixed to the computed width and height, and
            // gravity 17 is the platform's Gravity.CENTER value.
            Drawable layerDrawable = new LayerDrawable(new Drawable[]{source1, source2});
            ((LayerDrawable) layerDrawable).setLayerSize(1, width, height);
            ((LayerDrawable) layerDrawable).setLayerGravity(1, 17);
            return layerDrawable;
        }
    }

    /**
     * Joins the arrays in order into one new array. With no arguments the result is an empty
     * array. A null element throws NullPointerException.
     */
    public static byte[] concatByteArrays(byte[]... arrays) throws GeneralSecurityException {
        int combinedLength = 0;
        for (byte[] b : arrays) {

            int arrayLength = b.length;
            // The overflow test is done before adding. If combinedLength is 2,000,000,000 and the
            // next array has 200,000,000 bytes, the test sees 2,000,000,000 > 147,483,647 and
            // throws instead of wrapping to a negative size.
            if (combinedLength > (Integer.MAX_VALUE - arrayLength)) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            combinedLength += arrayLength;
        }
        byte[] combined = new byte[combinedLength];

        int position = 0;
        for (byte[] b : arrays) {

            System.arraycopy(b, 0, combined, position, b.length);
            position += b.length;
        }
        return combined;
    }

    /**
     * Copies from input to output in chunks of bufferSize until read returns a negative value, and
     * returns the total number of bytes written. Neither stream is closed.
     */
    public static final long copyStream(InputStream input, OutputStream output, int bufferSize) {
        try {
            byte[] buffer = new byte[bufferSize];
            int bytes = input.read(buffer);
            long bytesCopied = 0L;

            // Any negative read result ends the copy. A read that returns 0 writes nothing and
            // reads again.
            while (bytes >= 0) {
                output.write(buffer, 0, bytes);
                bytesCopied += bytes;
                bytes = input.read(buffer);
            }

            return bytesCopied;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The outer throw only marks that this path ends, and the
            // original exception, including a checked IOException, reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null for a null drawable. When a tint is given, it returns a mutated drawable and,
     * if tintMode is not null, sets that mode on it.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (drawable == null) {
            return null;
        } else {
            if (tint != null) {
                // mutate() gives this drawable its own state, so changing the tint mode does not
                // affect other drawables loaded from the same resource.
                drawable = drawable.mutate();
                if (tintMode != null) {
                    drawable.setTintMode(tintMode);
                }
            }

            return drawable;
        }
    }

    /**
     * Walks a value recursively. Strings are rendered by ContentRefRenderer with scope, maps and
     * lists are rebuilt with each element resolved, and any other value, including null, is
     * returned as it is.
     */
    public static Object resolveValue(Object value, ScopeChain scope) {
        if (value instanceof String) {
            return ContentRefRenderer.render((String) value, scope, null);
        } else if (value instanceof Map) {
            Map source = (Map) value;
            // A LinkedHashMap keeps the source map's key order. The keys themselves are copied as
            // they are, without being resolved.
            LinkedHashMap result = new LinkedHashMap<>(source.size());
            for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
                result.put(entry.getKey(), FormViews.resolveValue(entry.getValue(), scope));
            }
            return result;
        } else if (value instanceof List) {
            Iterable items = (Iterable) value;
            ArrayList result = new ArrayList<>(y4.m_2.a0(items, 10));
            for (Object item : items) {
                result.add(FormViews.resolveValue(item, scope));
            }
            return result;
        } else {
            return value;
        }
    }

    /**
     * Reads a string resource through DensityUtils.localizedContext. With format arguments, they
     * are passed to getString(id, args) for formatting.
     */
    public static final String getLocalizedString(Context context, int id, Object... args) {
        M4.j_2.e(context, "<this>");
        String strres;
        // With no arguments, the plain getString(id) is used, so a resource text that contains %
        // characters is returned as it is instead of being treated as a format.
        if (args.length == 0) {
            strres = (DensityUtils.localizedContext(context)).getString(id);
            M4.j_2.d(strres, "getString(...)");
        } else {
            strres = (DensityUtils.localizedContext(context)).getString(id, Arrays.copyOf(args, args.length));
            M4.j_2.d(strres, "getString(...)");
        }

        return strres;
    }

    /**
     * Maps a validation error code to a user message. Most codes format the component label into a
     * string resource. The count and limit codes also read a value from component.props. Any
     * unknown code uses the same resource as the pattern default.
     */
    public static final String getValidationMessage(Context context, String type, ComponentConfig component) {
        M4.j_2.e(component, "component");
        String name = component.label;
        JsonObject props = component.props;
        switch (type) {
            case "invalidColor" -> {
                return FormViews.getLocalizedString(context, 2131755105, name);
            }
            case "colorNotAllowed" -> {
                return FormViews.getLocalizedString(context, 2131755093, name);
            }
            case "notNumber" -> {
                return FormViews.getLocalizedString(context, 2131755108, name);
            }
            case "tooLong" -> {
                return FormViews.getLocalizedString(context, 2131755097, name);
            }
            case "tooManyLines" -> {
                return FormViews.getLocalizedString(context, 2131755098, name);
            }
            case "maxDecimal" -> {
                // A missing decimal prop, missing props, or a value that toInteger cannot turn
                // into an integer gives 0 in the message. The same fallback applies to minCount
                // and maxCount below.
                Integer decimal = FieldValidator.toInteger(props != null ? (kotlinx.serialization.json.JsonElement) props.get("decimal") : null);
                return FormViews.getLocalizedString(context, 2131755113, name,
                        decimal != null ? decimal.intValue() : 0);
            }
            case "tooFew" -> {
                Integer minCount = FieldValidator.toInteger(props != null ? (kotlinx.serialization.json.JsonElement) props.get("minCount") : null);
                return FormViews.getLocalizedString(context, 2131755133, name,
                        minCount != null ? minCount.intValue() : 0);
            }
            case "tooMany" -> {
                Integer maxCount = FieldValidator.toInteger(props != null ? (kotlinx.serialization.json.JsonElement) props.get("maxCount") : null);
                return FormViews.getLocalizedString(context, 2131755134, name,
                        maxCount != null ? maxCount.intValue() : 0);
            }
            case "required" -> {
                return FormViews.getLocalizedString(context, 2131755128, name);
            }
            case "pattern" -> {
                // A non-blank custom error message overrides the default text.
                String errorMessage = FieldValidator.asString(
                        props != null ? (kotlinx.serialization.json.JsonElement) props.get("errorMessage") : null);
                if (errorMessage != null) {
                    String custom;
                    if (!U4.r_2.J0(errorMessage)) {
                        custom = errorMessage;
                    } else {
                        custom = null;
                    }

                    if (custom != null) {
                        return custom;
                    }
                }

                return FormViews.getLocalizedString(context, 2131755107, name);
            }
            // min is read as a string, so a value such as "1.50" appears exactly as configured. A
            // missing min becomes "" before e1 is applied.
            case "belowMin" -> {
                String min = FieldValidator.asString(props != null ? (kotlinx.serialization.json.JsonElement) props.get("min") : null);
                return FormViews.getLocalizedString(context, 2131755117, name,
                        U4.r_2.e1(min != null ? min : "").toString());
            }
            case "aboveMax" -> {
                String max = FieldValidator.asString(props != null ? (kotlinx.serialization.json.JsonElement) props.get("max") : null);
                return FormViews.getLocalizedString(context, 2131755116, name,
                        U4.r_2.e1(max != null ? max : "").toString());
            }
            default -> {
                return FormViews.getLocalizedString(context, 2131755107, name);
            }
        }
    }

    /**
     * Returns a medium-weight typeface. From API 28 the weight is taken from Typeface.DEFAULT
     * through TypefaceApi28. Older versions ask for the sans-serif-medium family.
     */
    public static final Typeface getDefaultTypeface() {
        Typeface it;
        if (Build.VERSION.SDK_INT >= 28) {
            it = TypefaceApi28.medium(Typeface.DEFAULT);
            M4.j_2.d(it, "create(...)");
            return it;
        } else {
            it = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            M4.j_2.d(it, "create(...)");
            return it;
        }
    }

    /**
     * Formats nanoseconds as a value rounded half away from zero, in s, ms or µs, right-aligned in
     * 6 characters. For example, 1,234,567 ns gives "  1 ms" and -1,500 ns gives " -2 µs".
     */
    public static final String formatDuration(long nanos) {
        String s = "%6s";
        // The thresholds sit 500 units below each boundary, so a value that rounds up to 1000
        // moves to the next unit. 999,499 ns gives "999 µs", while 999,500 ns gives "1 ms" instead
        // of "1000 µs". The " s " suffix has a trailing space, which keeps it as wide as " ms".
        Object[] args = new Object[]{nanos <= -999500000L ? (nanos - 500000000) / 1000000000L + " s " :
                        nanos <= -999500L ? (nanos - 500000) / 1000000L + " ms"
                        : nanos <= 0L ? (nanos - 500) / 1000L + " µs"
                        : nanos < 999500L ? (nanos + 500) / 1000L + " µs"
                        : nanos < 999500000L ? (nanos + 500000) / 1000000L + " ms"
                        : (nanos + 500000000) / 1000000000L + " s "};
        s = String.format(s, Arrays.copyOf(args, args.length));
        return s;
    }

    /**
     * A missing key gives null from get, and resolveValue returns that null unchanged.
     */
    public static Object resolveMapValue(Map map, ScopeChain scope, String key) {
        return FormViews.resolveValue(map.get(key), scope);
    }

    // Returns the states with state_checked present, reusing the first 0 slot if there is one.
    public static int[] withCheckedState(int[] states) {
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            // Take the states [a, 0, 0]: the first 0 becomes state_checked in a copy, giving [a,
            // checked, 0]. For [a, b] the array grows to [a, b, checked]. The input array is never
            // modified.
            if (state == 0) {
                int[] copy = states.clone();
                copy[i] = android.R.attr.state_checked;
                return copy;
            }
        }
        int[] copy = Arrays.copyOf(states, states.length + 1);
        copy[states.length] = android.R.attr.state_checked;
        return copy;
    }

    /**
     * Reads a colour list from plain colour drawables only. A ColorDrawable gives a single-colour
     * list. On API 29 and later, a ColorStateListDrawable gives its own list. Anything else gives
     * null.
     */
    public static ColorStateList colorStateListOf(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    /**
     * Loads the drawable through the shared ResourceManagerInternal instance rather than through
     * the context's resources.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    // Reads the platform emoji consistency set by reflection; empty when missing or not a set of int arrays.
    public static Set emojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet", (Class<?>[]) null)
                    .invoke(null, (Object[]) null);
            // The result is returned only when every element is an int[]. A single element of
            // another type makes the whole result an empty set.
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            for (Object item : set) {
                if (!(item instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable e) {
            return Collections.emptySet();
        }
    }

    /**
     * Resolves map[key] through resolveMapValue and turns the result into a string. defaultValue
     * replaces only an empty text result, or a result of a type it cannot convert.
     */
    public static String resolveStringOrDefault(Map map, ScopeChain scope, String key, String defaultValue) {
        String str;
        Object resolved = FormViews.resolveMapValue(map, scope, key);
        if (resolved instanceof CharSequence) {
            str = resolved.toString();
            // A text result is returned unless TextUtils2.isNullOrEmpty reports it empty while
            // defaultValue is not. So "" with the default "x" gives "x", and "" with an empty
            // default gives "".
            return !TextUtils2.isNullOrEmpty(str).booleanValue() || TextUtils2.isNullOrEmpty(defaultValue).booleanValue()
                    ? str : defaultValue;
        }

        if (resolved instanceof Number || resolved instanceof Character) {
            str = resolved.toString();
            return str;
        } else {
            // A Boolean becomes "1" or "0", never "true" or "false".
            if (resolved instanceof Boolean) {
                str = ((Boolean) resolved).booleanValue() ? "1" : "0";
                return str;
            } else if (TextUtils2.isNullOrEmpty(defaultValue)) {
                throw new IllegalArgumentException("类型异常");
            } else {
                str = defaultValue;
                return str;
            }
        }
    }

    /**
     * Looks up every entry in z0.c_2.c whose a field equals featureName. A name with no match
     * throws a RuntimeException. Otherwise the result is true when a() or b() is true for any
     * matching entry.
     */
    public static boolean isFeatureEnabled(String featureName) {
        z0.i registry = z0.k_2.a;
        Collection features = Collections.unmodifiableSet(z0.c_2.c);
        HashSet matchingFeatures = new HashSet<>();
        for (Object feature : features) {
            if (((z0.c_2) feature).a.equals(featureName)) {
                matchingFeatures.add(feature);
            }
        }
        if (matchingFeatures.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(featureName));
        }

        for (Object feature : matchingFeatures) {
            z0.c_2 candidate = (z0.c_2) feature;
            if (candidate.a() || candidate.b()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one pair of instance methods in this class. Subclasses store and return a text scale for
     * a ProgressIndicator, while every other member is static.
     */
    public abstract void setTextScale(ProgressIndicator indicator, float scale);

    public abstract float getTextScale(ProgressIndicator indicator);

    /**
     * Applies the user's font weight adjustment from Configuration to typeface. It returns null
     * when the API level is below 31, when the adjustment is 0 or Integer.MAX_VALUE, or when
     * typeface is null.
     */
    public static Typeface createAdjustedTypeface(Configuration config, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && config.fontWeightAdjustment != Integer.MAX_VALUE && config.fontWeightAdjustment != 0) {
            if (typeface != null) {
                int weight = typeface.getWeight();
                // The adjustment is added to the current weight. For example, 400 with +300 gives
                // 700, which is passed to c_2.o along with 1 and 1000 before the typeface is
                // created. The italic flag of the source is kept.
                weight = weight + config.fontWeightAdjustment;
                return Typeface.create(typeface,
                        com.bumptech.glide.c_2.o(weight, 1, 1000),
                        typeface.isItalic());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Like resolveValue, but each string is rendered against the data map and originalFileRef
     * instead of a ScopeChain.
     */
    public static Object resolveValueWithFile(Object value, Map data, File originalFileRef) {
        M4.j_2.e(data, "data");
        if (value instanceof String) {
            return ContentRefRenderer.render((String) value, data, originalFileRef);
        } else if (value instanceof Map) {
            Iterable entries = ((Map) value).entrySet();
            LinkedHashMap result = new LinkedHashMap<>();
            for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                // Keys are converted with String.valueOf, so a null key becomes "null". Keys that
                // convert to the same text, such as 1 and "1", share one entry, and the later
                // value wins.
                result.put(String.valueOf(k), resolveValueWithFile(v, data, originalFileRef));
            }
            return result;
        } else if (value instanceof List) {
            Iterable items = (Iterable) value;
            ArrayList result = new ArrayList<>(y4.m_2.a0(items, 10));
            for (Object item : items) {
                result.add(resolveValueWithFile(item, data, originalFileRef));
            }
            return result;
        } else {
            return value;
        }
    }

    /**
     * Reads in to its end and returns every byte read. The stream is not closed. Exceptions from
     * reading are rethrown by copyStream.
     */
    public static final byte[] readAllBytes(InputStream in1) throws IOException {
        // The output buffer starts at the larger of 8192 and in.available(), so a stream that
        // reports its size up front seldom needs the buffer to grow.
        int size = Math.max(8192 /*DEFAULT_BUFFER_SIZE*/, in1.available());
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        copyStream(in1, out, 8192 /*DEFAULT_BUFFER_SIZE*/);
        byte[] toByteArray = out.toByteArray();
        M4.j_2.d(toByteArray, "toByteArray(...)");
        return toByteArray;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked when the program runs. The original
        // throwable, checked or not, is thrown as it is.
        throw (T) thrown;
    }
}
