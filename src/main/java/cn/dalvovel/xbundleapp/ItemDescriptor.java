/*
 * Immutable description of a bundle widget, with display texts and a sort order.
 */
package cn.dalvovel.xbundleapp;

public final class ItemDescriptor {
   public final String bundle;
   public final String footer;
   public final String subtitle;
   public final String description;
   public final int sortOrder;
   public final String title;
   public final String widget;

   /**
    * bundle, widget and title each go through M4.j_2.e; the subtitle, description and footer are
    * stored unchecked.
    */
   public ItemDescriptor(String bundle, String widget, String title, String subtitle, String description, String footer, int sortOrder) {
      M4.j_2.e(bundle, "bundle");
      M4.j_2.e(widget, "widget");
      M4.j_2.e(title, "title");
      this.bundle = bundle;
      this.widget = widget;
      this.title = title;
      this.subtitle = subtitle;
      this.description = description;
      this.footer = footer;
      this.sortOrder = sortOrder;
   }
}
