/*
 * Converts SearchSelectProps to and from structured encoders and decoders through one shared
 * instance. The descriptor has four optional elements: items at index 0, whose serializer comes
 * from SearchSelectProps.childSerializers[0], and three strings, placeholder, dataSource and
 * DataSource. deserialize records each element it meets as a mask bit (1, 2, 4, 8) and passes the
 * mask with the values to SearchSelectProps' mask constructor. serialize writes each field only
 * when it is non-null or when the encoder asks for defaults.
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

public final class SearchSelectPropsSerializer implements GeneratedSerializer {
    public static final SearchSelectPropsSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        SearchSelectPropsSerializer searchSelectPropsSerializer = new SearchSelectPropsSerializer();
        INSTANCE = searchSelectPropsSerializer;
        PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.SearchSelectProps", searchSelectPropsSerializer, 4);
        serialDesc.addElement("items", true);
        serialDesc.addElement("placeholder", true);
        // dataSource and DataSource differ only in the case of the first letter and are separate
        // elements: index 2 is written from the dataSource field and index 3 from the
        // legacyDataSource field.
        serialDesc.addElement("dataSource", true);
        serialDesc.addElement("DataSource", true);
        descriptor = serialDesc;
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer sourceOf = ViewHelper.wrapSource(SearchSelectProps.childSerializers[0]);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // items uses the serializer held by SearchSelectProps, while the three strings share one
        // StringSerializer.
        return new KSerializer[]{sourceOf, ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer), ViewHelper.wrapSource(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        KSerializer[] sourceArr = SearchSelectProps.childSerializers;
        List list = null;
        boolean z = true;
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        while (z) {
            // Elements can appear in any order, and -1 ends the loop once the structure has no
            // more elements.
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                // The list read so far is passed back as the previous value, and OR-ing bit 1
                // leaves the mask unchanged if items repeats.
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor2, 0, sourceArr[0], list);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                str = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, str);
                i |= 2;
            } else if (decodeElementIndex == 2) {
                str2 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, str2);
                i |= 4;
            } else if (decodeElementIndex == 3) {
                // The key DataSource sets bit 8, separate from dataSource's bit 4, so input may
                // carry both.
                str3 = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 3, StringSerializer.INSTANCE, str3);
                i |= 8;
            } else {
                // Any index outside 0..3 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor2);
        // The mask comes first and the list second. For input with items and dataSource, the mask
        // is 1|4 = 5.
        return new SearchSelectProps(i, list, str, str2, str3);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SearchSelectProps searchSelectProps = (SearchSelectProps) value;
        Intrinsics.checkNotNullParameter(searchSelectProps, "value");
        SerialDescriptor eVar = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(eVar);
        SearchSelectPropsCompanion searchSelectPropsCompanion = SearchSelectProps.Companion;
        boolean shouldEncodeElementDefault = beginStructure.shouldEncodeElementDefault(eVar, 0);
        List list = searchSelectProps.items;
        if (shouldEncodeElementDefault || list != null) {
            // items is encoded with the same serializer array entry that deserialize uses.
            beginStructure.encodeNullableSerializableElement(eVar, 0, SearchSelectProps.childSerializers[0], list);
        }
        boolean shouldEncodeElementDefault2 = beginStructure.shouldEncodeElementDefault(eVar, 1);
        String source = searchSelectProps.placeholder;
        if (shouldEncodeElementDefault2 || source != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 1, StringSerializer.INSTANCE, source);
        }
        boolean shouldEncodeElementDefault3 = beginStructure.shouldEncodeElementDefault(eVar, 2);
        String source2 = searchSelectProps.dataSource;
        if (shouldEncodeElementDefault3 || source2 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 2, StringSerializer.INSTANCE, source2);
        }
        boolean shouldEncodeElementDefault4 = beginStructure.shouldEncodeElementDefault(eVar, 3);
        // legacyDataSource is written under the DataSource key at index 3, so it round-trips
        // separately from dataSource.
        String source3 = searchSelectProps.legacyDataSource;
        if (shouldEncodeElementDefault4 || source3 != null) {
            beginStructure.encodeNullableSerializableElement(eVar, 3, StringSerializer.INSTANCE, source3);
        }
        beginStructure.endStructure(eVar);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
