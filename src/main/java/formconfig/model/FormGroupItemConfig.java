package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * One entry of a group form: the component, whether it is required, and the title and desc shown over it.
 */
public final class FormGroupItemConfig {
   public final String title;
   public final String desc;
   public final Boolean required;
   public final ComponentConfig component;
   public static final FormGroupItemConfigCompanion Companion = new FormGroupItemConfigCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input; required elements throw when absent
   public FormGroupItemConfig(int seen, String title, String desc, Boolean required, ComponentConfig component) {
      if (8 != (seen & 8)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 8, FormGroupItemConfigSerializer.INSTANCE.getDescriptor());
      }

      this.title = (seen & 1) == 0 ? null : title;
      this.desc = (seen & 2) == 0 ? null : desc;
      this.required = (seen & 4) == 0 ? null : required;
      this.component = component;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FormGroupItemConfig)) {
         return false;
      }
      FormGroupItemConfig that = (FormGroupItemConfig)other;
      return Intrinsics.areEqual(this.title, that.title)
         && Intrinsics.areEqual(this.desc, that.desc)
         && Intrinsics.areEqual(this.required, that.required)
         && Intrinsics.areEqual(this.component, that.component);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
      result = result * 31 + (this.desc == null ? 0 : this.desc.hashCode());
      result = result * 31 + (this.required == null ? 0 : this.required.hashCode());
      result = result * 31 + (this.component == null ? 0 : this.component.hashCode());
      return result;
   }

   public String toString() {
      return "FormGroupItemConfig(" + "title=" + this.title + ", desc=" + this.desc + ", required=" + this.required + ", component=" + this.component + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null, null, null, null};
   }
}
