/*
 * Immutable value for a search-select: its option items, placeholder, dataSource and
 * legacyDataSource. It is built through a constructor that keeps only the values whose bit is set
 * in a presence mask. equals, hashCode and toString each walk the four fields in declaration
 * order. The static childSerializers array has four slots, and only items gets a serializer: a
 * list of OptionItemSerializer elements.
 */
package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

/*SearchSelect字段的配置*/
public final class SearchSelectProps {
   public final List items;
   public final String placeholder;
   public final String dataSource;
   public final String legacyDataSource;
   public static final SearchSelectPropsCompanion Companion = new SearchSelectPropsCompanion();
   /**
    * Slot order follows the constructor bits; slots 1 to 3 are null.
    */
   public static final KSerializer[] childSerializers = new KSerializer[]{new ArrayListSerializer(OptionItemSerializer.INSTANCE), null, null, null};

   // bit n of seen is set when element n was present in the decoded input
   public SearchSelectProps(int seen, List items, String placeholder, String dataSource, String legacyDataSource) {
      // Here the parameters follow field order: bit 0 items, bit 1 placeholder, bit 2 dataSource,
      // bit 3 legacyDataSource. Example: seen = 5 keeps items and dataSource and sets the other
      // two to null.
      if ((seen & 1) == 0) {
         this.items = null;
      } else {
         this.items = items;
      }

      if ((seen & 2) == 0) {
         this.placeholder = null;
      } else {
         this.placeholder = placeholder;
      }

      if ((seen & 4) == 0) {
         this.dataSource = null;
      } else {
         this.dataSource = dataSource;
      }

      if ((seen & 8) == 0) {
         this.legacyDataSource = null;
      } else {
         this.legacyDataSource = legacyDataSource;
      }
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SearchSelectProps)) {
         return false;
      } else {
         SearchSelectProps props = (SearchSelectProps)other;
         if (!Intrinsics.areEqual(this.items, props.items)) {
            return false;
         } else if (!Intrinsics.areEqual(this.placeholder, props.placeholder)) {
            return false;
         } else if (!Intrinsics.areEqual(this.dataSource, props.dataSource)) {
            return false;
         } else if (!Intrinsics.areEqual(this.legacyDataSource, props.legacyDataSource)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      List items = this.items;
      // Each step adds one field's hash, 0 for null, then multiplies by 31. With only placeholder
      // "a" (hash 97) set, the result is (0 + 97) * 31 * 31 = 93217.
      int result = (items == null ? 0 : items.hashCode()) * 31;
      String value = this.placeholder;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.dataSource;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.legacyDataSource;
      return result + (value == null ? 0 : value.hashCode());
   }

   public String toString() {
      List items = this.items;
      String placeholder = this.placeholder;
      String dataSource = this.dataSource;
      return "SearchSelectProps(items=" + items + ", placeholder=" + placeholder + ", dataSource=" + dataSource + ", legacyDataSource=" + this.legacyDataSource + ")";
   }
}
