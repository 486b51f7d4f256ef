/*
 * Drives a drill-down picker over CascaderItem trees inside a FormEditorView and keeps the chosen
 * keys in sync with EditorSessionState. build creates the list, error and loading views and the
 * adapter, then passes the first roots to setRoots. setRoots resets navigation, records labels and
 * calls render. select changes the selection and also ends in render. render rebuilds the title,
 * the summary and the rows, and writes the keys back to the session state. selectedKeys, labels,
 * subtitles, path, history and roots are shared by all these methods, and each view-touching
 * method throws if build has not run yet.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inline.LoadingOverlay;
import app.compat.ItemLabels;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.util.DensityUtils;
import app.widget.ViewHelper;
import formconfig.model.CascaderItem;
import formconfig.view.FormViews;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class TreePickerController {
   public final FormEditorView host;
   public final EditorSessionState state;
   public final boolean multiSelect;
   public final Integer maxSelection;
   public final String rootTitle;
   public final L4.q_2 source;
   public final L4.l_2 filter;
   public final HashSet visited;
   /**
    * Selected item values in the order they were chosen; render copies them into
    * state.currentMulti or state.currentSingle.
    */
   public final LinkedHashSet selectedKeys;
   /**
    * Maps each item value seen so far to its display label, so keys can be shown as names; a later
    * item with the same value overwrites the earlier entry.
    */
   public final LinkedHashMap labels;
   public final LinkedHashMap subtitles;
   /**
    * Stack of item lists. setRoots seeds it with the first roots, and render shows a back row only
    * when it holds more than one entry.
    */
   public final ArrayList history;
   /**
    * Items entered so far; the last one supplies the title, and an empty path means the root
    * level.
    */
   public final ArrayList path;
   public List roots;
   public TextView titleView;
   public TextView summaryView;
   public RecyclerView recyclerView;
   public TreeAdapter adapter;
   public LinearLayout rootErrorView;
   public LoadingOverlay loadingMask;
   public boolean loading;

   /**
    * Seeds the selection from the session state, so reopening the picker keeps earlier choices and
    * marks the state with this picker's mode.
    */
   public TreePickerController(FormEditorView host, EditorSessionState state, boolean multiSelect, Integer maxSelection, String rootTitle, L4.q_2 source, L4.l_2 filter) {
      super();
      this.host = host;
      this.state = state;
      this.multiSelect = multiSelect;
      this.maxSelection = maxSelection;
      this.rootTitle = rootTitle;
      this.source = source;
      this.filter = filter;
      this.visited = new HashSet();
      this.selectedKeys = new LinkedHashSet();
      this.labels = new LinkedHashMap();
      this.subtitles = new LinkedHashMap();
      this.history = new ArrayList();
      this.path = new ArrayList();
      this.roots = (List) y4.s_2.a;
      if (multiSelect) {
         state.isMulti = true;
         this.selectedKeys.addAll(state.currentMulti);
      } else {
         state.isMulti = false;
         String currentSingle = state.currentSingle;
         if (currentSingle != null) {
            // In single mode a value that comes out empty here counts as no selection, so
            // selectedKeys stays empty rather than holding an empty key.
            String trimmed = U4.r_2.e1(currentSingle).toString();
            if (trimmed != null) {
               String key = trimmed.length() > 0 ? trimmed : null;
               if (key != null) {
                  this.selectedKeys.add(key);
               }
            }
         }
      }
   }

   /**
    * Shows the mask and disables the list together, so rows can't be used while work runs; it
    * throws if called before build.
    */
   public static final void setLoading(TreePickerController controller, boolean loading) {
      controller.loading = loading;
      View mask = controller.loadingMask;
      if (mask == null) {
         Intrinsics.throwUninitializedPropertyAccessException("loadingMask");
         throw null;
      } else {
         mask.setVisibility(loading ? View.VISIBLE : View.GONE);
         View list = controller.recyclerView;
         if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
         } else {
            list.setEnabled(!loading);
         }
      }
   }

   /**
    * Picks the text for an item: the processed label if it is non-empty, otherwise an empty string
    * for an image-only item (image present and J0 false), otherwise the raw value.
    */
   public static String displayLabel(CascaderItem item) {
      String label = item.label;
      String trimmed = label != null ? U4.r_2.e1(label).toString() : null;
      if (trimmed == null) {
         trimmed = "";
      }

      if (trimmed.length() > 0) {
         return trimmed;
      }

      boolean hasImage = false;
      if (item.image != null && !U4.r_2.J0(item.image)) {
         hasImage = true;
      }

      return !hasImage ? item.value : "";
   }

   /**
    * Walks the tree depth first, so a nested child is recorded before its later siblings;
    * recursion depth equals tree depth.
    */
   public final void collectLabels(List items) {
      Iterator iterator = items.iterator();

      while (iterator.hasNext()) {
         CascaderItem item = (CascaderItem) iterator.next();
         this.labels.put(item.value, displayLabel(item));
         String image = item.image;
         // A subtitle is stored only for a non-empty image, and an older entry for the same value
         // is never removed here.
         if (image != null) {
            image = U4.r_2.e1(image).toString();
            if (image != null) {
               image = image.length() > 0 ? image : null;
               if (image != null) {
                  this.subtitles.put(item.value, image);
               }
            }
         }

         List children = item.children;
         if (children == null) {
            children = (List) y4.s_2.a;
         }

         this.collectLabels(children);
      }
   }

   /**
    * Creates the whole picker UI. It must run before render, load or setLoading, because those
    * read the views it assigns.
    */
   public final void build(List roots) {
      FormEditorView host = this.host;
      LinearLayout content = new LinearLayout(host.getContext());
      content.setOrientation(1);
      content.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      this.titleView = new TextView(host.getContext());
      this.summaryView = new TextView(host.getContext());
      FrameLayout body = new FrameLayout(host.getContext());
      // Height 0 with weight 1 lets the body fill whatever vertical space the container leaves.
      body.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
      RecyclerView list = new RecyclerView(host.getContext(), null);
      list.setLayoutManager(new LinearLayoutManager(host.getContext()));
      this.recyclerView = list;
      LoadingOverlay mask = new LoadingOverlay(host.getContext());
      // The mask starts hidden; setLoading toggles it later.
      mask.setVisibility(View.GONE);
      mask.showMessage(FormViews.getLocalizedString(host.getContext(), 2131755112), host.runtime.themePrimaryColor);
      this.loadingMask = mask;
      ThemeTokens tokens = ThemeTokenResolver.resolveTokens(host.getContext(), host.runtime.themePrimaryColor);
      LinearLayout errorView = new LinearLayout(host.getContext());
      errorView.setOrientation(1);
      errorView.setGravity(Gravity.CENTER);
      errorView.setVisibility(View.GONE);
      // The error view fills the body and stays hidden until something outside this method shows
      // it.
      errorView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      ImageView icon = new ImageView(host.getContext());
      icon.setImageResource(2131165352);
      icon.setImageTintList(ColorStateList.valueOf(tokens.textTertiary));
      icon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp(28), DensityUtils.dp(28)));
      errorView.addView(icon);
      TextView message = new TextView(host.getContext());
      message.setText(FormViews.getLocalizedString(host.getContext(), 2131755111));
      ViewHelper.applySecondaryTextStyle(message);
      message.setTextColor(tokens.textSecondary);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.topMargin = DensityUtils.dp(10);
      message.setLayoutParams(params);
      errorView.addView(message);
      TextView retry = new TextView(host.getContext());
      retry.setTag("retry");
      retry.setText(FormViews.getLocalizedString(host.getContext(), 2131755129));
      ViewHelper.applyMediumTextStyle(retry);
      retry.setTextColor(tokens.primary);
      retry.setPadding(DensityUtils.dp(8), DensityUtils.dp(4), DensityUtils.dp(8), DensityUtils.dp(4));
      params = new LinearLayout.LayoutParams(-2, -2);
      params.topMargin = DensityUtils.dp(8);
      retry.setLayoutParams(params);
      errorView.addView(retry);
      this.rootErrorView = errorView;
      RecyclerView recycler = this.recyclerView;
      if (recycler == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         throw null;
      } else {
         // Children of the FrameLayout stack in order, so the mask, added last, draws over the
         // error view and the list.
         body.addView(recycler);
         errorView = this.rootErrorView;
         if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootErrorView");
            throw null;
         } else {
            body.addView(errorView);
            mask = this.loadingMask;
            if (mask == null) {
               Intrinsics.throwUninitializedPropertyAccessException("loadingMask");
               throw null;
            } else {
               body.addView(mask);
               content.addView(body);
               host.container.addView(content);
               // The adapter must exist before setRoots, because render throws when adapter is
               // null.
               TreeAdapter treeAdapter = new TreeAdapter(this);
               this.adapter = treeAdapter;
               recycler = this.recyclerView;
               if (recycler == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                  throw null;
               } else {
                  recycler.setAdapter(treeAdapter);
                  this.setRoots(roots);
               }
            }
         }
      }
   }

   /**
    * Hides any earlier error first, then hands a ResolveContext for this controller and request to
    * X4.B_2.v with the host's runtime scope.
    */
   public final void load(ProxyCoroutine request) {
      View errorView = this.rootErrorView;
      if (errorView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rootErrorView");
         throw null;
      } else {
         errorView.setVisibility(View.GONE);
         X4.B_2.v(this.host.getRuntimeScope(), null, new ResolveContext(this, request, null), 3);
      }
   }

   /**
    * Clears both navigation stacks before taking the new list. An empty list leaves history empty,
    * so no back row can appear.
    */
   public final void setRoots(List roots) {
      this.history.clear();
      this.path.clear();
      this.roots = roots;
      if (!roots.isEmpty()) {
         this.history.add(roots);
         this.collectLabels(roots);
      }

      this.render();
   }

   /**
    * Builds the names for the selection. In multi mode an unknown key stays as its raw key; for
    * example, keys a and b where only a has the label Alpha give [Alpha, b]. In single mode the
    * key from y4.k_2.o0 is mapped to its label the same way.
    */
   public final List selectedLabels() {
      List result;
      if (this.multiSelect) {
         LinkedHashSet keys = this.selectedKeys;
         ArrayList names = new ArrayList(y4.m_2.a0(keys, 10));
         Iterator iterator = keys.iterator();

         while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String label = (String) this.labels.get(key);
            if (label != null) {
               names.add(label);
            } else {
               names.add(key);
            }
         }

         result = names;
      } else {
         String key = (String) y4.k_2.o0(this.selectedKeys);
         if (key != null) {
            String label = (String) this.labels.get(key);
            if (label != null) {
               key = label;
            }

            result = com.bumptech.glide.c_2.H(key);
         } else {
            result = null;
         }

         // No selected key in single mode gives y4.s_2.a instead of null.
         if (result == null) {
            result = (List) y4.s_2.a;
         }
      }

      return result;
   }

   /**
    * Rebuilds everything shown from the current fields, so every change to the selection or the
    * navigation ends by calling this.
    */
   public final void render() {
      CascaderItem current = (CascaderItem) y4.k_2.u0(this.path);
      String title;
      // The title falls back to rootTitle when the path is empty, when the current item has no
      // label, or when J0 is true for the label.
      if (current != null) {
         title = current.label;
         if (title != null) {
            if (U4.r_2.J0(title)) {
               title = null;
            }

            if (title == null) {
               title = this.rootTitle;
            }
         } else {
            title = this.rootTitle;
         }
      } else {
         title = this.rootTitle;
      }

      TextView view = this.titleView;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("titleView");
         throw null;
      } else {
         view.setText(title);
         view = this.titleView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
         } else {
            // The title is shown only below the root level.
            view.setVisibility(this.path.isEmpty() ? View.GONE : View.VISIBLE);
            view = this.summaryView;
            String summary;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("summaryView");
               throw null;
            } else {
               LinkedHashSet keys = this.selectedKeys;
               FormEditorView host = this.host;
               // With nothing selected, the localized none text is formatted into the same summary
               // string that otherwise lists the names.
               if (keys.isEmpty()) {
                  Context context = host.getContext();
                  String none = FormViews.getLocalizedString(host.getContext(), 2131755139);
                  summary = FormViews.getLocalizedString(context, 2131755122, none);
               } else {
                  // Keys with no recorded label appear as their raw value in the summary.
                  ArrayList names = new ArrayList(y4.m_2.a0(keys, 10));
                  Iterator iterator = keys.iterator();

                  while (iterator.hasNext()) {
                     String name = (String) iterator.next();
                     String label = (String) this.labels.get(name);
                     if (label != null) {
                        name = label;
                     }

                     names.add(name);
                  }

                  Context context = host.getContext();
                  summary = FormViews.getLocalizedString(context, 2131755122, y4.k_2.s0(names, ItemLabels.separator(), null, null, null, 62));
               }

               view.setText(summary);
               // The selection is written back on every render, so the session state always
               // matches what the summary shows.
               if (this.multiSelect) {
                  this.state.currentMulti = y4.k_2.J0(keys);
               } else {
                  this.state.currentSingle = (String) y4.k_2.o0(keys);
               }

               TreeAdapter treeAdapter = this.adapter;
               if (treeAdapter != null) {
                  ArrayList items = new ArrayList();
                  // A back row needs both an entered item and an earlier level to return to.
                  if (!this.path.isEmpty() && this.history.size() > 1) {
                     items.add(BackItem.INSTANCE);
                  }

                  // One Node row is made per item in roots, in list order, after the optional back
                  // row.
                  Iterator iterator = this.roots.iterator();

                  while (iterator.hasNext()) {
                     CascaderItem item = (CascaderItem) iterator.next();
                     items.add(new Node(item));
                  }

                  treeAdapter.items = items;
                  // Rows reserve room for images when any shown item carries one.
                  boolean hasImages = false;
                  Iterator shown = treeAdapter.controller.roots.iterator();

                  while (shown.hasNext()) {
                     String image = ((CascaderItem) shown.next()).image;
                     if (image != null && !U4.r_2.J0(image)) {
                        hasImages = true;
                        break;
                     }
                  }

                  treeAdapter.hasImages = hasImages;
                  // The adapter refreshes first, and the host refreshState call comes after the
                  // rows are updated.
                  treeAdapter.refresh();
                  host.refreshState();
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
               }
            }
         }
      }
   }

   /**
    * Records the item's label and its subtree first, so the summary can name it even if it was
    * reached only through a search or a deep level.
    */
   public final void select(CascaderItem item) {
      this.collectLabels(com.bumptech.glide.c_2.H(item));
      if (this.multiSelect) {
         // Tapping a selected item in multi mode removes it; removal is allowed even when the
         // limit is reached.
         if (this.selectedKeys.contains(item.value)) {
            this.selectedKeys.remove(item.value);
         } else {
            Integer limit = this.maxSelection;
            // A null or non-positive limit means no cap. For example, with a limit of 3 and 3 keys
            // held, a fourth pick shows the limit message and returns without render, so the
            // selection stays unchanged.
            if (limit != null && limit.intValue() > 0 && this.selectedKeys.size() >= limit.intValue()) {
               FormEditorView host = this.host;
               Context context = host.getContext();
               host.showMessage(FormViews.getLocalizedString(context, 2131755115, limit));
               return;
            }

            this.selectedKeys.add(item.value);
         }
      } else {
         // Single mode replaces any earlier choice, so the set never holds more than one key.
         LinkedHashSet keys = this.selectedKeys;
         keys.clear();
         keys.add(item.value);
      }

      this.render();
   }
}
