/*
 * Holds two optional string lists for a color picker, filled only through the bit-mask constructor
 * that the serialization code calls. childSerializers gives one string-list serializer per field,
 * in field order. equals and hashCode combine both fields and treat a null list as a value of its
 * own.
 */
package formconfig.model;

import java.util.List;

public final class ColorPickerProps {
    public static final ColorPickerPropsCompanion Companion = new ColorPickerPropsCompanion();
    /**
     * Slot 0 serves recommended and slot 1 serves items, so the order must follow the field order
     * and the bit order in the constructor.
     */
    public static final kotlinx.serialization.KSerializer[] childSerializers = {new kotlinx.serialization.internal.ArrayListSerializer(kotlinx.serialization.internal.StringSerializer.INSTANCE), new kotlinx.serialization.internal.ArrayListSerializer(kotlinx.serialization.internal.StringSerializer.INSTANCE)};

    public final List<String> recommended;

    public final List<String> items;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ColorPickerProps)) {
            return false;
        }
        ColorPickerProps that = (ColorPickerProps) other;
        if (!M4.j_2.a(this.recommended, that.recommended)) {
            return false;
        }
        return M4.j_2.a(this.items, that.items);
    }

    @Override
    public final String toString() {
        return "ColorPickerProps(recommended=" + recommended + ", items=" + items + ")";
    }

    @Override
    public final int hashCode() {
        int recommendedHash;
        int itemsHash;
        List<String> recommended2 = this.recommended;
        if (recommended2 == null) {
            recommendedHash = 0;
        } else {
            recommendedHash = recommended2.hashCode();
        }
        // Example: recommended null and items an empty list give 0 * 31 + 1 = 1, since an empty
        // List hashes to 1.
        int i = recommendedHash * 31;
        List<String> items2 = this.items;
        if (items2 == null) {
            itemsHash = 0;
        } else {
            itemsHash = items2.hashCode();
        }
        return i + itemsHash;
    }

    /** Deserialization constructor: each bit of {@code seen} marks a field present in the input. */
    public ColorPickerProps(int seen, List list, List list2) {
        // Example: seen = 2 leaves recommended null and stores list2 as items; the list passed for
        // a cleared bit is ignored.
        if ((seen & 1) == 0) {
            this.recommended = null;
        } else {
            this.recommended = list;
        }
        if ((seen & 2) == 0) {
            this.items = null;
        } else {
            this.items = list2;
        }
    }
}
