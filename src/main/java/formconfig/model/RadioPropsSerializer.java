/*
 * Converts RadioProps to and from structured encoders and decoders through one shared instance
 * whose descriptor holds a single optional element, items. Both directions take the list
 * serializer from RadioProps.itemsSerializers[0], so each OptionItem in the list goes through
 * OptionItemSerializer. A missing items list decodes to null, and a null list is left out when
 * encoding unless defaults are requested.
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
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class RadioPropsSerializer implements GeneratedSerializer {
    public static final RadioPropsSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        RadioPropsSerializer radioPropsSerializer = new RadioPropsSerializer();
        INSTANCE = radioPropsSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.RadioProps", radioPropsSerializer, 1);
        // items is optional, so there is no required-field check, and input without it still
        // decodes.
        serialDesc.addElement("items", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{ViewHelper.wrapSource(RadioProps.itemsSerializers[0])};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        KSerializer[] sourceArr = RadioProps.itemsSerializers;
        List list = null;
        boolean z = true;
        int i = 0;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor2, 0, sourceArr[0], list);
                // With one element the mask can only be 0 or 1, so plain assignment gives the same
                // result as OR-ing bit 1.
                i = 1;
            } else {
                // Any index other than 0 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor2);
        // For example, input with an items list gives mask 1 and the list is kept; empty input
        // gives 0 and items is null.
        return new RadioProps(list, i);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        RadioProps radioProps = (RadioProps) value;
        Intrinsics.checkNotNullParameter(radioProps, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        RadioPropsCompanion radioPropsCompanion = RadioProps.Companion;
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        List list = radioProps.items;
        // A null list is written only when the encoder asks for defaults.
        if (shouldEncodeElementDefault || list != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 0, RadioProps.itemsSerializers[0], list);
        }
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
