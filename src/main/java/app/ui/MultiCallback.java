/*
 * Packs two callbacks into one Function1 that casts five captured values by kind; kind 0 and every
 * other kind share only that layout. Kind 0 turns the list picked in a search select into the
 * editor's single value, remembers the picked option's label, then asks the editor to refresh. Any
 * other kind caches a card's reported state on the dashboard controller, chooses the card's status
 * badge, and rebinds the card through CardAdapter.bindStatus.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.List;

import app.widget.ViewHelper;
import cn.dalvovel.xbundleapp.CanvasPanelHolder;
import cn.dalvovel.xbundleapp.CardAdapter;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.FailedState;
import cn.dalvovel.xbundleapp.OfflineMode;
import cn.dalvovel.xbundleapp.TextProvider;
import cn.dalvovel.xbundleapp.WidgetPill;
import cn.dalvovel.xbundleapp.WidgetStates;
import formconfig.model.OptionItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callbacks with five captured values, one case per kind:
 * 0: the search select's result list was tapped (SelectListAdapter.onSelect);
 * 1: a dashboard card's host state changed (CardCellView.onHostState).
 */
public final class MultiCallback implements Function1 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int kind;

    /**
     * The five-argument form always builds kind 0, and its fifth value is used as the
     * value-to-label map.
     */
    public MultiCallback(Object currentSelection, Object state, Object host, Object allItems, Object labelLengths) {
        this(currentSelection, state, host, allItems, labelLengths, 0);
    }

    public MultiCallback(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                List picked = (List) arg;
                // A null list is rejected with an exception before any state changes.
                Intrinsics.checkNotNullParameter(picked, "it");
                M4.r_2 currentSelection = (M4.r_2) first;
                EditorSessionState state = (EditorSessionState) second;
                FormEditorView host = (FormEditorView) third;
                currentSelection.a = picked;
                // Only the first picked value becomes the single value; an empty list clears it to
                // null.
                String value = picked.isEmpty() ? null : (String) picked.get(0);
                // The picked option's label is kept by value, so the display stays right after a
                // later search replaces the result list.
                if (value != null) {
                    List items = (List) ((M4.r_2) fourth).a;
                    LinkedHashMap labels = (LinkedHashMap) fifth;
                    // The label is searched for in the full list held by fourth. The first option
                    // with an equal value wins, and a value found nowhere, or a null list, leaves
                    // labels unchanged.
                    if (items != null) {
                        for (Object element : items) {
                            OptionItem option = (OptionItem) element;
                            if (value.equals(option.value)) {
                                labels.put(option.value, ViewHelper.optionText(option));
                                break;
                            }
                        }
                    }
                }
                // The value and the label are both stored before refreshState, so the redraw sees
                // both.
                state.currentSingle = value;
                host.refreshState();
                return Unit.INSTANCE;
            }
            default: {
                // The badge follows the same rule as CardAdapter's bind: while the card is being
                // refreshed, offline and failed states show the retrying pill.
                TextProvider textProvider = (TextProvider) arg;
                CardAdapter adapter = (CardAdapter) first;
                CanvasPanelHolder holder = (CanvasPanelHolder) second;
                String joinPath = (String) third;
                String key = (String) fourth;
                DashBoardController controller = (DashBoardController) fifth;
                WidgetPill badge = null;
                // A null state is neither cached nor turned into a badge, so the card is bound
                // with a null badge.
                if (textProvider != null) {
                    controller.cachedStates.put(key, textProvider);
                    // For example, a card whose key is in activeIds and that reports FailedState
                    // shows the retrying pill, while the same state on a card not in activeIds
                    // gets toBadge's badge.
                    if (controller.activeIds.contains(key)
                            && (textProvider instanceof OfflineMode || textProvider instanceof FailedState)) {
                        badge = WidgetStates.retryingState;
                    } else {
                        badge = WidgetStates.toBadge(textProvider);
                    }
                }
                adapter.bindStatus(holder, badge, textProvider, joinPath, key, true);
                return Unit.INSTANCE;
            }
        }
    }
}
