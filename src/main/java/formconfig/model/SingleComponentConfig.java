/*
 * Immutable description of one component inside a container, with optional confirmTxt, title, desc
 * and themeColor strings. The presence-mask constructor requires both container and component to
 * have been decoded, and raises a missing-field error against SingleComponentConfigSerializer's
 * descriptor otherwise. equals compares container by reference and the other five fields with
 * null-tolerant equality. hashCode and toString follow the same field order. childSerializers
 * supplies only container's serializer.
 */
package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class SingleComponentConfig {
   public final ContainerType container;
   public final String confirmTxt;
   public final String title;
   public final String desc;
   public final String themeColor;
   public final ComponentConfig component;
   public static final SingleComponentConfigCompanion Companion = new SingleComponentConfigCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present; container (bit 0) and component (bit 5) are required
   public SingleComponentConfig(int seen, ContainerType container, String confirmTxt, String title, String desc, String themeColor, ComponentConfig component) {
      // 33 is bits 0 and 5 (1 + 32). Example: seen = 35 (container, confirmTxt, component) passes
      // because 35 & 33 = 33. seen = 1 gives 1, so the missing-field error is raised before any
      // field is assigned.
      if (33 != (seen & 33)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 33, SingleComponentConfigSerializer.INSTANCE.getDescriptor());
      }

      // container and component are stored without a bit test because the mask check above already
      // covers them.
      this.container = container;
      if ((seen & 2) == 0) {
         this.confirmTxt = null;
      } else {
         this.confirmTxt = confirmTxt;
      }

      if ((seen & 4) == 0) {
         this.title = null;
      } else {
         this.title = title;
      }

      if ((seen & 8) == 0) {
         this.desc = null;
      } else {
         this.desc = desc;
      }

      if ((seen & 16) == 0) {
         this.themeColor = null;
      } else {
         this.themeColor = themeColor;
      }

      this.component = component;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SingleComponentConfig)) {
         return false;
      } else {
         SingleComponentConfig config = (SingleComponentConfig)other;
         // container uses != here, a reference comparison, while every other field goes through
         // Intrinsics.areEqual.
         if (this.container != config.container) {
            return false;
         } else if (!Intrinsics.areEqual(this.confirmTxt, config.confirmTxt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, config.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.desc, config.desc)) {
            return false;
         } else if (!Intrinsics.areEqual(this.themeColor, config.themeColor)) {
            return false;
         } else if (!Intrinsics.areEqual(this.component, config.component)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      // container is hashed with no null check. Each string is folded in as (result + hash) * 31,
      // and component's hash is added last with no further multiply.
      int result = this.container.hashCode() * 31;
      String value = this.confirmTxt;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.title;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.desc;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.themeColor;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      return this.component.hashCode() + result;
   }

   public String toString() {
      ContainerType container = this.container;
      String confirmTxt = this.confirmTxt;
      String title = this.title;
      String desc = this.desc;
      String themeColor = this.themeColor;
      return "SingleComponentConfig(container=" + container + ", confirmTxt=" + confirmTxt + ", title=" + title + ", desc=" + desc + ", themeColor=" + themeColor + ", component=" + this.component + ")";
   }

   static {
      // Only container takes a serializer from this array; the string slots are null, and
      // component uses ComponentConfigSerializer in the serializer class.
      childSerializers = new KSerializer[]{ContainerType.Companion.serializer(), null, null, null, null, null};
   }
}
