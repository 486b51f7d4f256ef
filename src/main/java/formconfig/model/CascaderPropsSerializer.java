/*
 * Converts CascaderProps to and from structured encoders and decoders through one shared instance.
 * The descriptor has three optional elements: items (index 0, mask bit 1), maxCount (index 1, bit
 * 2) and minCount (index 2, bit 4). The serializer for items comes from
 * CascaderProps.childSerializers[0] in all three methods, so childSerializers, deserialize and
 * serialize agree on how the list is read and written. deserialize collects presence bits into a
 * mask and passes it to CascaderProps' mask constructor; serialize writes each element only when
 * it is non-null or when the encoder asks for defaults.
 */
package formconfig.model;

import app.widget.ViewHelper;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class CascaderPropsSerializer implements GeneratedSerializer {
    public static final CascaderPropsSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        CascaderPropsSerializer cascaderPropsSerializer = new CascaderPropsSerializer();
        INSTANCE = cascaderPropsSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.CascaderProps", cascaderPropsSerializer, 3);
        // All three elements are optional, so the mask can be 0 and input with none of them still
        // decodes.
        serialDesc.addElement("items", true);
        serialDesc.addElement("maxCount", true);
        serialDesc.addElement("minCount", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // maxCount and minCount share one StringSerializer, and deserialize reads both as nullable
        // strings.
        KSerializer sourceOf = ViewHelper.wrapSource(CascaderProps.childSerializers[0]);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{sourceOf, ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        boolean z = true;
        KSerializer[] sourceArr = CascaderProps.childSerializers;
        String str = null;
        List list = null;
        String str2 = null;
        int i = 0;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                // The list read so far is passed back as the previous value, and the bit is OR-ed,
                // so a repeated element leaves the mask unchanged.
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor2, 0, sourceArr[0], list);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                str = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, str);
                i |= 2;
            } else if (decodeElementIndex == 2) {
                str2 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, str2);
                i |= 4;
            } else {
                // Any index outside 0..2 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor2);
        // The list is passed last even though it is element 0, but the mask bits still follow
        // descriptor order. For example, input with items and minCount gives 1|4 = 5.
        return new CascaderProps(i, str, str2, list);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CascaderProps cascaderProps = (CascaderProps) value;
        Intrinsics.checkNotNullParameter(cascaderProps, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        CascaderPropsCompanion cascaderPropsCompanion = CascaderProps.Companion;
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        List list = cascaderProps.items;
        // Leaving out a null items list keeps its bit clear on the way back, so the field decodes
        // to null again.
        if (shouldEncodeElementDefault || list != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 0, CascaderProps.childSerializers[0], list);
        }
        boolean shouldEncodeElementDefault2 = beginStructure.shouldEncodeElementDefault(eVar, 1);
        String source = cascaderProps.maxCount;
        // maxCount and minCount are encoded as strings, not numbers, which matches the
        // StringSerializer used when decoding.
        if (shouldEncodeElementDefault2 || source != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 1, StringSerializer.INSTANCE, source);
        }
        boolean shouldEncodeElementDefault3 = beginStructure.shouldEncodeElementDefault(eVar, 2);
        String source2 = cascaderProps.minCount;
        if (shouldEncodeElementDefault3 || source2 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 2, StringSerializer.INSTANCE, source2);
        }
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
