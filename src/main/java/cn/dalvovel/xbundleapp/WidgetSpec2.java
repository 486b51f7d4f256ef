/*
 * Immutable description of a widget row: a title, an icon, an optional subtitle, three flags and a
 * tap callback. In the constructor's mask, bits 2, 4, 8, 16 and 32 reset icon, subtitle,
 * highlighted, dismissible and expanded respectively; no bit applies to title or onTap.
 */
package cn.dalvovel.xbundleapp;

public final class WidgetSpec2 {
   public final String icon;
   public final boolean dismissible;
   public final boolean expanded;
   public final boolean highlighted;
   public final L4.a_2 onTap;
   public final String subtitle;
   public final String title;

   // set bits of mask make the matching arguments take their defaults
   public WidgetSpec2(String title, String icon, String subtitle, boolean highlighted, boolean dismissible, boolean expanded, L4.a_2 onTap, int mask) {
      // Bit 2 gives the icon "stack"; a mask of 6, for example, sets icon to stack and subtitle to
      // null, while the flags keep the values passed in.
      if ((mask & 2) != 0) {
         icon = "stack";
      }

      M4.j_2.e(icon, "icon");
      String subtitleValue;
      if ((mask & 4) != 0) {
         subtitleValue = null;
      } else {
         subtitleValue = subtitle;
      }

      boolean highlightedValue;
      if ((mask & 8) != 0) {
         highlightedValue = false;
      } else {
         highlightedValue = highlighted;
      }

      boolean dismissibleValue;
      if ((mask & 16) != 0) {
         dismissibleValue = false;
      } else {
         dismissibleValue = dismissible;
      }

      boolean expandedValue;
      if ((mask & 32) != 0) {
         expandedValue = false;
      } else {
         expandedValue = expanded;
      }

      this.title = title;
      this.icon = icon;
      this.subtitle = subtitleValue;
      this.highlighted = highlightedValue;
      this.dismissible = dismissibleValue;
      this.expanded = expandedValue;
      this.onTap = onTap;
   }
}
