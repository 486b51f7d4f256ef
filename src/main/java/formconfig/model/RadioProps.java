/*
 * Holds an optional list of OptionItem entries. itemsSerializers keeps a list serializer over
 * OptionItemSerializer, which RadioPropsSerializer uses to read and write items. The mask
 * constructor sets items to null when bit 1 is clear.
 */
package formconfig.model;

import kotlinx.serialization.internal.ArrayListSerializer;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;

public final class RadioProps {
    public static final RadioPropsCompanion Companion = new RadioPropsCompanion();
    /**
     * One-entry array indexed by element position; index 0 is the serializer for items.
     */
    public static final KSerializer[] itemsSerializers = {new ArrayListSerializer(OptionItemSerializer.INSTANCE)};
    public final List<OptionItem> items;

    public RadioProps(List<OptionItem> list, int i) {
        if ((i & 1) == 0) {
            this.items = null;
        } else {
            this.items = list;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RadioProps)) {
            return false;
        }
        return Intrinsics.areEqual(this.items, ((RadioProps) other).items);
    }

    @Override
    public int hashCode() {
        List<OptionItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.hashCode();
    }

    @Override
    public String toString() {
        return "RadioProps(items=" + this.items + ")";
    }
}
