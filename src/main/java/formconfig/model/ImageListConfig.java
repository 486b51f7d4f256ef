package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Props of an image-list tree picker: count limits as strings, its preloaded items and the label, title and fallbackLabel it is named by.
 */
public final class ImageListConfig {
   public final String maxCount;
   public final String minCount;
   public final List items;
   public final String label;
   public final String title;
   public final String fallbackLabel;
   public static final ImageListConfigCompanion Companion = new ImageListConfigCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public ImageListConfig(int seen, String maxCount, String minCount, List items, String label, String title, String fallbackLabel) {
      this.maxCount = (seen & 1) == 0 ? null : maxCount;
      this.minCount = (seen & 2) == 0 ? null : minCount;
      this.items = (seen & 4) == 0 ? null : items;
      this.label = (seen & 8) == 0 ? null : label;
      this.title = (seen & 16) == 0 ? null : title;
      this.fallbackLabel = (seen & 32) == 0 ? null : fallbackLabel;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ImageListConfig)) {
         return false;
      }
      ImageListConfig that = (ImageListConfig)other;
      return Intrinsics.areEqual(this.maxCount, that.maxCount)
         && Intrinsics.areEqual(this.minCount, that.minCount)
         && Intrinsics.areEqual(this.items, that.items)
         && Intrinsics.areEqual(this.label, that.label)
         && Intrinsics.areEqual(this.title, that.title)
         && Intrinsics.areEqual(this.fallbackLabel, that.fallbackLabel);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.maxCount == null ? 0 : this.maxCount.hashCode());
      result = result * 31 + (this.minCount == null ? 0 : this.minCount.hashCode());
      result = result * 31 + (this.items == null ? 0 : this.items.hashCode());
      result = result * 31 + (this.label == null ? 0 : this.label.hashCode());
      result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
      result = result * 31 + (this.fallbackLabel == null ? 0 : this.fallbackLabel.hashCode());
      return result;
   }

   public String toString() {
      return "ImageListConfig(" + "maxCount=" + this.maxCount + ", minCount=" + this.minCount + ", items=" + this.items + ", label=" + this.label + ", title=" + this.title + ", fallbackLabel=" + this.fallbackLabel + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null, null, new ArrayListSerializer(CascaderItemSerializer.INSTANCE), null, null, null};
   }
}
