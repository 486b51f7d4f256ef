package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;

/**
 * Props of an image-select field: maxCount caps how many images are picked, kept as a string.
 */
public final class ImageSelectProps {
   public final String maxCount;
   public static final ImageSelectPropsCompanion Companion = new ImageSelectPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public ImageSelectProps(int seen, String maxCount) {
      this.maxCount = (seen & 1) == 0 ? null : maxCount;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ImageSelectProps)) {
         return false;
      }
      ImageSelectProps that = (ImageSelectProps)other;
      return Intrinsics.areEqual(this.maxCount, that.maxCount);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.maxCount == null ? 0 : this.maxCount.hashCode());
      return result;
   }

   public String toString() {
      return "ImageSelectProps(" + "maxCount=" + this.maxCount + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null};
   }
}
