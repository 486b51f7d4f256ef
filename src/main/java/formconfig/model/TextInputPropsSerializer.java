/*
 * Reads and writes TextInputProps through the element API of kotlinx.serialization. The static
 * descriptor declares five optional string elements in field order. deserialize gathers whichever
 * elements the input holds, marks each one in a bit mask, and passes the mask to the
 * TextInputProps constructor. serialize writes only the non-null fields unless the encoder asks
 * for defaults. Unlike ComponentConfig, no element is required, so an empty structure decodes to
 * an instance with all fields null.
 */
package formconfig.model;

public final class TextInputPropsSerializer implements kotlinx.serialization.internal.GeneratedSerializer {
    /**
     * Declared before the static block, so the descriptor below receives a constructed INSTANCE
     * rather than null.
     */
    public static final TextInputPropsSerializer INSTANCE = new TextInputPropsSerializer();
    private static final kotlinx.serialization.descriptors.SerialDescriptor descriptor;

    static {
        // Element order here fixes the indices 0 to 4 that deserialize branches on and the bits 1,
        // 2, 4, 8 and 16 it sets.
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.TextInputProps", TextInputPropsSerializer.INSTANCE, 5);
        // true marks each element optional, which is what lets any of them be absent from the
        // input.
        desc.addElement("placeholder", true);
        desc.addElement("pattern", true);
        desc.addElement("errorMessage", true);
        desc.addElement("maxLength", true);
        desc.addElement("maxLines", true);
        descriptor = desc;
    }

    @Override
    public final kotlinx.serialization.descriptors.SerialDescriptor getDescriptor() {
        return TextInputPropsSerializer.descriptor;
    }

    /**
     * All five elements use the same nullable string serializer shape, in descriptor order.
     */
    @Override
    public final kotlinx.serialization.KSerializer[] childSerializers() {
        kotlinx.serialization.internal.StringSerializer stringSerializer = kotlinx.serialization.internal.StringSerializer.INSTANCE;
        kotlinx.serialization.KSerializer placeholder = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
        kotlinx.serialization.KSerializer pattern = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
        kotlinx.serialization.KSerializer errorMessage = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
        kotlinx.serialization.KSerializer maxLength = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
        kotlinx.serialization.KSerializer maxLines = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
        return new kotlinx.serialization.KSerializer[]{placeholder, pattern, errorMessage, maxLength, maxLines};
    }

    @Override
    public final Object deserialize(kotlinx.serialization.encoding.Decoder decoder) {
        kotlinx.serialization.descriptors.SerialDescriptor desc = TextInputPropsSerializer.descriptor;
        kotlinx.serialization.encoding.CompositeDecoder reader = decoder.beginStructure(desc);
        boolean reading = true;
        // Example: input holding only pattern and maxLines leaves seen = 2 | 16 = 18.
        int seen = 0;
        String placeholder = null, pattern = null, errorMessage = null, maxLength = null, maxLines = null;
        while (reading) {
            int index = reader.decodeElementIndex(desc);
            // -1 signals that the decoder has no more elements for this structure.
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                // The value decoded so far is passed back as the previous value if the same
                // element appears again.
                placeholder = (String) reader.decodeNullableSerializableElement(desc, 0, kotlinx.serialization.internal.StringSerializer.INSTANCE, placeholder);
                seen |= 1;
            } else if (index == 1) {
                pattern = (String) reader.decodeNullableSerializableElement(desc, 1, kotlinx.serialization.internal.StringSerializer.INSTANCE, pattern);
                seen |= 2;
            } else if (index == 2) {
                errorMessage = (String) reader.decodeNullableSerializableElement(desc, 2, kotlinx.serialization.internal.StringSerializer.INSTANCE, errorMessage);
                seen |= 4;
            } else if (index == 3) {
                maxLength = (String) reader.decodeNullableSerializableElement(desc, 3, kotlinx.serialization.internal.StringSerializer.INSTANCE, maxLength);
                seen |= 8;
            } else if (index == 4) {
                maxLines = (String) reader.decodeNullableSerializableElement(desc, 4, kotlinx.serialization.internal.StringSerializer.INSTANCE, maxLines);
                seen |= 16;
            } else {
                // Indices beyond 4 are rejected rather than skipped.
                throw new kotlinx.serialization.UnknownFieldException(index);
            }
        }
        reader.endStructure(desc);
        // No required-field check is made here; the constructor only maps cleared bits to null.
        return new TextInputProps(seen, placeholder, pattern, errorMessage, maxLength, maxLines);
    }

    /**
     * Each element is written at most once, in descriptor order, between beginStructure and
     * endStructure.
     */
    @Override
    public final void serialize(kotlinx.serialization.encoding.Encoder encoder, Object obj) {
        TextInputProps props = (TextInputProps) obj;
        M4.j_2.e(props, "value");
        kotlinx.serialization.descriptors.SerialDescriptor desc = TextInputPropsSerializer.descriptor;
        kotlinx.serialization.encoding.CompositeEncoder writer = encoder.beginStructure(desc);
        // Null fields are left out of the output unless writer.shouldEncodeElementDefault(desc, 0) returns true.
        if (writer.shouldEncodeElementDefault(desc, 0) || props.placeholder != null) {
            writer.encodeNullableSerializableElement(desc, 0, kotlinx.serialization.internal.StringSerializer.INSTANCE, props.placeholder);
        }
        // Each remaining element is checked with its own index, so an encoder may ask for defaults
        // one element at a time.
        if (writer.shouldEncodeElementDefault(desc, 1) || props.pattern != null) {
            writer.encodeNullableSerializableElement(desc, 1, kotlinx.serialization.internal.StringSerializer.INSTANCE, props.pattern);
        }
        if (writer.shouldEncodeElementDefault(desc, 2) || props.errorMessage != null) {
            writer.encodeNullableSerializableElement(desc, 2, kotlinx.serialization.internal.StringSerializer.INSTANCE, props.errorMessage);
        }
        if (writer.shouldEncodeElementDefault(desc, 3) || props.maxLength != null) {
            writer.encodeNullableSerializableElement(desc, 3, kotlinx.serialization.internal.StringSerializer.INSTANCE, props.maxLength);
        }
        if (writer.shouldEncodeElementDefault(desc, 4) || props.maxLines != null) {
            writer.encodeNullableSerializableElement(desc, 4, kotlinx.serialization.internal.StringSerializer.INSTANCE, props.maxLines);
        }
        // endStructure closes what beginStructure opened; without it the encoder's structure would
        // be left unfinished.
        writer.endStructure(desc);
    }
}
