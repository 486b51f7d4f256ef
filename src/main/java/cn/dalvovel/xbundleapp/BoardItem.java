/*
 * Immutable board entry naming a bundle and widget, with a layout number, a title and ordered
 * parameters. Value equality and hashing cover all five fields, and key() reduces an item to its
 * bundle/widget pair.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

public final class BoardItem {
   public final String bundle;
   public final int layout;
   public final LinkedHashMap params;
   public final String title;
   public final String widget;

   public BoardItem(String bundle, String widget, int layout, String title, LinkedHashMap params) {
      M4.j_2.e(title, "title");
      this.bundle = bundle;
      this.widget = widget;
      this.layout = layout;
      this.title = title;
      this.params = params;
   }

   /**
    * Joins bundle and widget with a slash, for example bundle "b" and widget "w" give "b/w"; a
    * null part is appended as "null".
    */
   public final String key() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.bundle);
      builder.append('/');
      builder.append(this.widget);
      return builder.toString();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BoardItem)) {
         return false;
      } else {
         BoardItem that = (BoardItem)other;
         if (!this.bundle.equals(that.bundle)) {
            return false;
         } else if (!this.widget.equals(that.widget)) {
            return false;
         } else if (this.layout != that.layout) {
            return false;
         } else if (!M4.j_2.a(this.title, that.title)) {
            return false;
         } else {
            return this.params.equals(that.params);
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = j1.j_2.b(this.bundle.hashCode() * 31, 31, this.widget);
      int withTitle = j1.j_2.b(A0.t_2.g(this.layout, result, 31), 31, this.title);
      return this.params.hashCode() + withTitle;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Item(bundle=");
      builder.append(this.bundle);
      builder.append(", widget=");
      builder.append(this.widget);
      builder.append(", layout=");
      builder.append(this.layout);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", params=");
      builder.append(this.params);
      builder.append(')');
      return builder.toString();
   }
}
