/*
 * Converts OptionItem to and from structured encoders and decoders through one shared instance set
 * up in a static block. deserialize reads elements in whatever order the input gives them, records
 * each one in a presence mask, and hands the values and the mask to OptionItem's mask constructor,
 * which throws when value is absent. serialize always writes value, and writes label, image and
 * desc only when they are non-null or when the encoder asks for defaults.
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

/**
 * Serializer for OptionItem. The element order here (label 0, value 1, image 2, desc 3) must match the bit
 * masks in OptionItem's mask constructor.
 */
public final class OptionItemSerializer implements GeneratedSerializer {
    public static final OptionItemSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        OptionItemSerializer optionItemSerializer = new OptionItemSerializer();
        INSTANCE = optionItemSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.OptionItem", optionItemSerializer, 4);
        serialDesc.addElement("label", true);
        // value is the only element marked non-optional, and the mask constructor's bit 2 check
        // enforces this at decode time.
        serialDesc.addElement("value", false);
        serialDesc.addElement("image", true);
        serialDesc.addElement("desc", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Only value (index 1) is listed as the bare StringSerializer. The other three go through
        // ViewHelper.wrapSource, matching the elements that deserialize reads as nullable.
        return new KSerializer[]{ViewHelper.wrapSource(stringSerializer), stringSerializer, ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        String str = null;
        boolean z = true;
        int i = 0;
        String str2 = null;
        String str3 = null;
        String desc = null;
        while (z) {
            // The index returned by the decoder selects the branch; -1 means the structure is
            // finished and ends the loop.
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                str = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, str);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                // value is read with decodeStringElement, the non-nullable path, unlike the three
                // optional strings.
                str2 = beginStructure.decodeStringElement(descriptor2, 1);
                i |= 2;
            } else if (decodeElementIndex == 2) {
                str3 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, str3);
                i |= 4;
            } else if (decodeElementIndex == 3) {
                // desc sets bit 8, and the mask constructor keeps desc only when this bit is set.
                desc = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 3, StringSerializer.INSTANCE, desc);
                i |= 8;
            } else {
                // Any index outside 0..3 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor2);
        // Arguments go in as label, mask, value, image, desc to match the constructor's parameter
        // order. For input holding value and desc, the mask is 2|8 = 10, which leaves label and
        // image null.
        return new OptionItem(str, i, str2, str3, desc);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        OptionItem optionItem = (OptionItem) value;
        Intrinsics.checkNotNullParameter(optionItem, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        String source = optionItem.label;
        if (shouldEncodeElementDefault || source != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 0, StringSerializer.INSTANCE, source);
        }
        // value is written unconditionally, so encoded output always has the required element.
        beginStructure.encodeStringElement(eVar, 1, optionItem.value);
        boolean shouldEncodeElementDefault2 = beginStructure.shouldEncodeElementDefault(eVar, 2);
        String source2 = optionItem.image;
        if (shouldEncodeElementDefault2 || source2 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 2, StringSerializer.INSTANCE, source2);
        }
        // A null desc is left out unless defaults are requested. Decoding that output leaves bit 8
        // clear, so desc comes back null.
        if (beginStructure.shouldEncodeElementDefault(eVar, 3) || optionItem.desc != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 3, StringSerializer.INSTANCE, optionItem.desc);
        }
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
