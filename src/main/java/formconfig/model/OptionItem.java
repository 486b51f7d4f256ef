package formconfig.model;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

/**
 * Option entry with a required value and an optional label, image and desc (a second line under
 * the label).
 */
public final class OptionItem {
    public static final OptionItemCompanion Companion = new OptionItemCompanion();
    public final String label;
    public final String value;
    public final String image;
    public final String desc;

    /**
     * Mask constructor used by deserialization: bit 1 is label, 2 is value, 4 is image, 8 is desc.
     * A field whose bit is clear becomes null even if an argument was passed for it.
     */
    public OptionItem(String str, int i, String str2, String str3, String desc) {
        this.desc = (i & 8) == 0 ? null : desc;
        // bit 2 marks the required "value" field
        if (2 != (i & 2)) {
            // Reports the received mask and the required bit against the descriptor's element
            // names.
            PluginExceptionsKt.throwMissingFieldException(i, 2, OptionItemSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((i & 1) == 0) {
            this.label = null;
        } else {
            this.label = str;
        }
        this.value = str2;
        if ((i & 4) == 0) {
            this.image = null;
        } else {
            this.image = str3;
        }
    }

    /**
     * Direct constructor. It takes all three values as given, with no mask check.
     */
    public OptionItem(String str, String str2, String str3) {
        this.label = str;
        this.value = str2;
        this.image = str3;
        this.desc = null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OptionItem)) {
            return false;
        }
        OptionItem optionItem = (OptionItem) other;
        if (!Intrinsics.areEqual(this.label, optionItem.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, optionItem.value)) {
            return false;
        }
        return Intrinsics.areEqual(this.image, optionItem.image) && Intrinsics.areEqual(this.desc, optionItem.desc);
    }

    @Override
    public int hashCode() {
        String str = this.label;
        // A null label contributes 0 to the hash.
        int hashCode = str == null ? 0 : str.hashCode();
        int combined = HashMix.combineHash(hashCode * 31, 31, this.value);
        String str3 = this.image;
        return (combined + (str3 != null ? str3.hashCode() : 0)) * 31 + (this.desc != null ? this.desc.hashCode() : 0);
    }

    @Override
    public String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("OptionItem(label=").append(this.label)
                .append(", value=").append(this.value).append(", image=").append(this.image).append(", desc="), this.desc, ")");
    }
}
