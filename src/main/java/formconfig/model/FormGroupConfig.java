package formconfig.model;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * A group form: the sibling of SingleComponentConfig with a map of named items (form) instead of one component.
 */
public final class FormGroupConfig {
   public final ContainerType container;
   public final String confirmTxt;
   public final String title;
   public final String desc;
   public final String themeColor;
   public final Map<String, FormGroupItemConfig> form;
   public static final FormGroupConfigCompanion Companion = new FormGroupConfigCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input; required elements throw when absent
   public FormGroupConfig(int seen, ContainerType container, String confirmTxt, String title, String desc, String themeColor, Map<String, FormGroupItemConfig> form) {
      if (33 != (seen & 33)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 33, FormGroupConfigSerializer.INSTANCE.getDescriptor());
      }

      this.container = container;
      this.confirmTxt = (seen & 2) == 0 ? null : confirmTxt;
      this.title = (seen & 4) == 0 ? null : title;
      this.desc = (seen & 8) == 0 ? null : desc;
      this.themeColor = (seen & 16) == 0 ? null : themeColor;
      this.form = form;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FormGroupConfig)) {
         return false;
      }
      FormGroupConfig that = (FormGroupConfig)other;
      return Intrinsics.areEqual(this.container, that.container)
         && Intrinsics.areEqual(this.confirmTxt, that.confirmTxt)
         && Intrinsics.areEqual(this.title, that.title)
         && Intrinsics.areEqual(this.desc, that.desc)
         && Intrinsics.areEqual(this.themeColor, that.themeColor)
         && Intrinsics.areEqual(this.form, that.form);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.container == null ? 0 : this.container.hashCode());
      result = result * 31 + (this.confirmTxt == null ? 0 : this.confirmTxt.hashCode());
      result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
      result = result * 31 + (this.desc == null ? 0 : this.desc.hashCode());
      result = result * 31 + (this.themeColor == null ? 0 : this.themeColor.hashCode());
      result = result * 31 + (this.form == null ? 0 : this.form.hashCode());
      return result;
   }

   public String toString() {
      return "FormGroupConfig(" + "container=" + this.container + ", confirmTxt=" + this.confirmTxt + ", title=" + this.title + ", desc=" + this.desc + ", themeColor=" + this.themeColor + ", form=" + this.form + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{ContainerType.Companion.serializer(), null, null, null, null, new LinkedHashMapSerializer(StringSerializer.INSTANCE, FormGroupItemConfigSerializer.INSTANCE)};
   }
}
