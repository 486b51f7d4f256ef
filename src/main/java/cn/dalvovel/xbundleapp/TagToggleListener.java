/*
 * Click listener for one tag: it flips the tag's membership in selectedTags, asks AppHelper to
 * redraw the tag views, and sends onChange the entries of IntervalSchedule.weekdays that are now
 * selected. The set is changed in place, so the holder of selectedTags sees every toggle.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TagToggleListener implements View.OnClickListener {
   public final LinkedHashSet selectedTags;
   public final String tag;
   public final L4.l_2 onChange;
   public final LinkedHashMap labels;
   public final boolean enabled;
   public final FormViewBuilder store;

   public TagToggleListener(LinkedHashSet selectedTags, String tag, L4.l_2 onChange, LinkedHashMap labels, boolean enabled, FormViewBuilder store) {
      this.selectedTags = selectedTags;
      this.tag = tag;
      this.onChange = onChange;
      this.labels = labels;
      this.enabled = enabled;
      this.store = store;
   }

   @Override
   public final void onClick(View v) {
      LinkedHashSet selected = this.selectedTags;
      String tag = this.tag;
      // Repeated clicks on the same tag alternate between adding and removing it.
      if (selected.contains(tag)) {
         selected.remove(tag);
      } else {
         selected.add(tag);
      }

      // The redraw runs after the toggle, so the views reflect the new selection.
      AppHelper.refreshTagViews(selected, this.labels, this.enabled, this.store, tag);
      // report the selection in the fixed option order
      Iterable options = IntervalSchedule.weekdays;
      // Tags missing from IntervalSchedule.weekdays stay selected but are left out of the reported
      // set.
      ArrayList ordered = new ArrayList<>();
      for (Object option : options) {
         if (selected.contains((String)option)) {
            ordered.add(option);
         }
      }

      Set result = y4.k_2.N0(ordered);
      this.onChange.g(result);
   }
}
