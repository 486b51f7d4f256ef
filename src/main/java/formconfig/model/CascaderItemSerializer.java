/*
 * Converts CascaderItem to and from kotlinx.serialization's structured encoders and decoders,
 * using one shared instance built in a static block. The descriptor lists five elements whose
 * indexes 0 to 4 line up with the mask bits 1, 2, 4, 8 and 16, which deserialize collects and
 * hands to CascaderItem's mask constructor. Only value is required: serialize always writes it,
 * and writes each optional element only when it is non-null or when the encoder asks for defaults.
 * The children element reuses this same serializer inside a list serializer, so nested items
 * decode and encode recursively to whatever depth the input has.
 */
package formconfig.model;

import app.widget.ViewHelper;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class CascaderItemSerializer implements GeneratedSerializer {
    public static final CascaderItemSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        CascaderItemSerializer cascaderItemSerializer = new CascaderItemSerializer();
        INSTANCE = cascaderItemSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.CascaderItem", cascaderItemSerializer, 5);
        // The boolean marks an element optional; value alone is false, which matches the
        // required-bit check in CascaderItem.
        serialDesc.addElement("label", true);
        serialDesc.addElement("value", false);
        serialDesc.addElement("image", true);
        serialDesc.addElement("isLeaf", true);
        serialDesc.addElement("children", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The children entry wraps a list serializer over this same INSTANCE. isLeaf goes through
        // BooleanSerializer.
        return new KSerializer[]{ViewHelper.wrapSource(stringSerializer), stringSerializer, ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(BooleanSerializer.INSTANCE), ViewHelper.wrapSource(new ArrayListSerializer(CascaderItemSerializer.INSTANCE))};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        CascaderItemSerializer cascaderItemSerializer = CascaderItemSerializer.INSTANCE;
        String str = null;
        boolean z = true;
        int i = 0;
        String str2 = null;
        String str3 = null;
        Boolean bool = null;
        List list = null;
        while (z) {
            // Each call returns the index of the next element read, or -1 once the structure has
            // no more elements; -1 ends the loop.
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                // OR-ing bit 1 records that label was present, and it leaves the mask unchanged if
                // the element appears again.
                str = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, str);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                // value is read with decodeStringElement rather than the nullable path used for
                // the other elements, which matches its non-nullable role.
                str2 = beginStructure.decodeStringElement(descriptor2, 1);
                i |= 2;
            } else if (decodeElementIndex == 2) {
                str3 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, str3);
                i |= 4;
            } else if (decodeElementIndex == 3) {
                // The BooleanSerializer result is cast to Boolean.
                bool = (Boolean) beginStructure.decodeNullableSerializableElement(descriptor2, 3, BooleanSerializer.INSTANCE, bool);
                i |= 8;
            } else if (decodeElementIndex == 4) {
                // A fresh list serializer over INSTANCE decodes the children, and each child runs
                // this method again for its own structure.
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor2, 4, new ArrayListSerializer(cascaderItemSerializer), list);
                i |= 16;
            } else {
                // Any index outside 0..4 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        // The presence check for value is not made in this method but in the constructor on the
        // next line, after the structure is closed.
        beginStructure.endStructure(descriptor2);
        // For input with only value and isLeaf, the mask is 2|8 = 10, so label, image and children
        // come out null.
        return new CascaderItem(i, str, str2, str3, bool, list);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CascaderItem cascaderItem = (CascaderItem) value;
        Intrinsics.checkNotNullParameter(cascaderItem, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        // An optional element is written when the encoder asks to encode defaults or when the
        // field is non-null. Otherwise a null label is left out, and it decodes back to null
        // because its bit stays clear.
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        String source = cascaderItem.label;
        if (shouldEncodeElementDefault || source != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 0, StringSerializer.INSTANCE, source);
        }
        // value is always written, so output from this method always carries the required element.
        beginStructure.encodeStringElement(eVar, 1, cascaderItem.value);
        boolean shouldEncodeElementDefault2 = beginStructure.shouldEncodeElementDefault(eVar, 2);
        String source2 = cascaderItem.image;
        if (shouldEncodeElementDefault2 || source2 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 2, StringSerializer.INSTANCE, source2);
        }
        boolean shouldEncodeElementDefault3 = beginStructure.shouldEncodeElementDefault(eVar, 3);
        Boolean bool = cascaderItem.isLeaf;
        if (shouldEncodeElementDefault3 || bool != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 3, BooleanSerializer.INSTANCE, bool);
        }
        boolean shouldEncodeElementDefault4 = beginStructure.shouldEncodeElementDefault(eVar, 4);
        List list = cascaderItem.children;
        if (shouldEncodeElementDefault4 || list != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 4, new ArrayListSerializer(CascaderItemSerializer.INSTANCE), list);
        }
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
