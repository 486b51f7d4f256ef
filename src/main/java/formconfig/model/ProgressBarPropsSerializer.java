/*
 * Converts ProgressBarProps to and from structured encoders and decoders using one shared
 * instance. The descriptor has four optional string elements, max, min, step and decimal, at
 * indexes 0 to 3. deserialize turns each element it meets into the mask bit 1 shifted left by that
 * index. The collected mask goes to ProgressBarProps' mask constructor, which nulls every field
 * whose bit is clear. serialize mirrors this by leaving null fields out unless the encoder asks
 * for defaults, so a round trip keeps nulls as nulls.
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
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class ProgressBarPropsSerializer implements GeneratedSerializer {
    public static final ProgressBarPropsSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        ProgressBarPropsSerializer progressBarPropsSerializer = new ProgressBarPropsSerializer();
        INSTANCE = progressBarPropsSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.ProgressBarProps", progressBarPropsSerializer, 4);
        // Every element is optional, so there is no required-field check, and empty input decodes
        // to an object with all fields null.
        serialDesc.addElement("max", true);
        serialDesc.addElement("min", true);
        serialDesc.addElement("step", true);
        serialDesc.addElement("decimal", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // All four children use the same StringSerializer through ViewHelper.wrapSource, which
        // matches the nullable reads in deserialize.
        return new KSerializer[]{ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        boolean z = true;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        int i = 0;
        while (z) {
            // Elements may arrive in any order; the index, not the position in the input, picks
            // the field and its bit.
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                str = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, str);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                str2 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, str2);
                i |= 2;
            } else if (decodeElementIndex == 2) {
                str3 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, str3);
                i |= 4;
            } else if (decodeElementIndex == 3) {
                // decimal sets bit 8, the highest of the four, so a fully populated input gives a
                // mask of 15.
                str4 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 3, StringSerializer.INSTANCE, str4);
                i |= 8;
            } else {
                // Any index outside 0..3 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor2);
        // For example, input with only min and step gives 2|4 = 6, so max and decimal come out
        // null.
        return new ProgressBarProps(i, str, str2, str3, str4);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        ProgressBarProps progressBarProps = (ProgressBarProps) value;
        Intrinsics.checkNotNullParameter(progressBarProps, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        // Each optional field is written when it is non-null or when the encoder requests
        // defaults. A null one is skipped, and decoding then leaves its bit clear.
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        String source = progressBarProps.max;
        if (shouldEncodeElementDefault || source != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 0, StringSerializer.INSTANCE, source);
        }
        boolean shouldEncodeElementDefault2 = beginStructure.shouldEncodeElementDefault(eVar, 1);
        String source2 = progressBarProps.min;
        if (shouldEncodeElementDefault2 || source2 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 1, StringSerializer.INSTANCE, source2);
        }
        boolean shouldEncodeElementDefault3 = beginStructure.shouldEncodeElementDefault(eVar, 2);
        String source3 = progressBarProps.step;
        if (shouldEncodeElementDefault3 || source3 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 2, StringSerializer.INSTANCE, source3);
        }
        boolean shouldEncodeElementDefault4 = beginStructure.shouldEncodeElementDefault(eVar, 3);
        String source4 = progressBarProps.decimal;
        if (shouldEncodeElementDefault4 || source4 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 3, StringSerializer.INSTANCE, source4);
        }
        // endStructure closes the structure opened by beginStructure and has to follow the last
        // element written.
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
