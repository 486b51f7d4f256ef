/*
 * Converts ComponentConfig to and from structured formats through the element-by-element API of
 * kotlinx.serialization. A single descriptor, built once in the static block, lists the six
 * elements in field order. deserialize reads elements in whatever order the decoder reports them,
 * records each index as bit 1 << index in seen, and hands the mask to the ComponentConfig bit-mask
 * constructor, which applies defaults and rejects a missing type. serialize always writes type and
 * writes the other elements only when they differ from those defaults or when the encoder asks for
 * defaults.
 */
package formconfig.model;

public final class ComponentConfigSerializer implements kotlinx.serialization.internal.GeneratedSerializer {
    /**
     * Must stay above the static block: static initializers run in textual order, and the
     * descriptor is built with INSTANCE as its serializer.
     */
    public static final ComponentConfigSerializer INSTANCE = new ComponentConfigSerializer();
    private static final kotlinx.serialization.descriptors.SerialDescriptor descriptor;

    static {
        // The serial name and the count of 6 must match the addElement calls below; element
        // indices 0 to 5 become the bit positions used by deserialize and by the ComponentConfig
        // constructor.
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.ComponentConfig", ComponentConfigSerializer.INSTANCE, 6);
        // The second argument marks whether an element is optional, and type is the only required
        // one.
        desc.addElement("type", false);
        desc.addElement("label", true);
        desc.addElement("desc", true);
        desc.addElement("value", true);
        desc.addElement("disable", true);
        desc.addElement("props", true);
        descriptor = desc;
    }

    @Override
    public final kotlinx.serialization.descriptors.SerialDescriptor getDescriptor() {
        return ComponentConfigSerializer.descriptor;
    }

    @Override
    public final kotlinx.serialization.KSerializer[] childSerializers() {
        // Label keeps the plain, non-nullable string serializer, matching decodeStringElement in
        // deserialize; the other four optional fields accept null.
        kotlinx.serialization.KSerializer typeSerializer = ComponentConfig.childSerializers[0];
        kotlinx.serialization.internal.StringSerializer labelSerializer = kotlinx.serialization.internal.StringSerializer.INSTANCE;
        kotlinx.serialization.KSerializer descSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(labelSerializer);
        kotlinx.serialization.KSerializer valueSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(kotlinx.serialization.json.JsonElement.Companion.serializer());
        kotlinx.serialization.KSerializer disableSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(labelSerializer);
        kotlinx.serialization.KSerializer propsSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(kotlinx.serialization.json.JsonObject.Companion.serializer());
        return new kotlinx.serialization.KSerializer[]{typeSerializer, labelSerializer, descSerializer, valueSerializer, disableSerializer, propsSerializer};
    }

    @Override
    public final Object deserialize(kotlinx.serialization.encoding.Decoder decoder) {
        kotlinx.serialization.descriptors.SerialDescriptor desc = ComponentConfigSerializer.descriptor;
        kotlinx.serialization.encoding.CompositeDecoder reader = decoder.beginStructure(desc);
        kotlinx.serialization.KSerializer[] serializers = ComponentConfig.childSerializers;
        boolean reading = true;
        // Bit mask of the elements seen so far; for example, it is 1 | 2 = 3 after type and label
        // have been read.
        int seen = 0;
        ComponentType componentType = null;
        String label = null, description = null;
        kotlinx.serialization.json.JsonElement value = null;
        String disable = null;
        kotlinx.serialization.json.JsonObject props = null;
        // The loop ends only on index -1, the decoder's signal that the structure has no more
        // elements.
        while (reading) {
            int index = reader.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    // The current value is passed back in, so a repeated element is decoded with
                    // the earlier result as its previous value.
                    componentType = (ComponentType) reader.decodeSerializableElement(desc, 0, serializers[0], componentType);
                    seen |= 1;
                    break;
                case 1:
                    label = reader.decodeStringElement(desc, 1);
                    seen |= 2;
                    break;
                case 2:
                    description = (String) reader.decodeNullableSerializableElement(desc, 2, kotlinx.serialization.internal.StringSerializer.INSTANCE, description);
                    seen |= 4;
                    break;
                case 3:
                    value = (kotlinx.serialization.json.JsonElement) reader.decodeNullableSerializableElement(desc, 3, kotlinx.serialization.json.JsonElement.Companion.serializer(), value);
                    seen |= 8;
                    break;
                case 4:
                    disable = (String) reader.decodeNullableSerializableElement(desc, 4, kotlinx.serialization.internal.StringSerializer.INSTANCE, disable);
                    seen |= 16;
                    break;
                case 5:
                    props = (kotlinx.serialization.json.JsonObject) reader.decodeNullableSerializableElement(desc, 5, kotlinx.serialization.json.JsonObject.Companion.serializer(), props);
                    seen |= 32;
                    break;
                default:
                    // An index outside 0 to 5 is rejected, not skipped.
                    throw new kotlinx.serialization.UnknownFieldException(index);
            }
        }
        // endStructure must follow the loop so the decoder can close the structure before the
        // object is built.
        reader.endStructure(desc);
        // Type validation happens in the constructor, not here, so a missing type surfaces only
        // after the whole structure has been read.
        return new ComponentConfig(seen, componentType, label, description, value, disable, props);
    }

    @Override
    public final void serialize(kotlinx.serialization.encoding.Encoder encoder, Object obj) {
        ComponentConfig component = (ComponentConfig) obj;
        M4.j_2.e(component, "value");
        kotlinx.serialization.descriptors.SerialDescriptor desc = ComponentConfigSerializer.descriptor;
        kotlinx.serialization.encoding.CompositeEncoder writer = encoder.beginStructure(desc);
        // type is written every time because it has no default.
        writer.encodeSerializableElement(desc, 0, ComponentConfig.childSerializers[0], component.type);
        // An empty label matches the decoding default and is left out unless writer.shouldEncodeElementDefault(desc, 1) is
        // true.
        boolean isNotEqual = writer.shouldEncodeElementDefault(desc, 1) || !M4.j_2.a(component.label, "");
        String str = component.label;
        if (isNotEqual) {
            writer.encodeStringElement(desc, 1, str);
        }
        // Each optional field is written when the encoder wants defaults or the value is non-null;
        // otherwise a null field is left out, matching the null default the constructor applies.
        if (writer.shouldEncodeElementDefault(desc, 2) || component.desc != null) {
            writer.encodeNullableSerializableElement(desc, 2, kotlinx.serialization.internal.StringSerializer.INSTANCE, component.desc);
        }
        if (writer.shouldEncodeElementDefault(desc, 3) || component.value != null) {
            writer.encodeNullableSerializableElement(desc, 3, kotlinx.serialization.json.JsonElement.Companion.serializer(), component.value);
        }
        if (writer.shouldEncodeElementDefault(desc, 4) || component.disable != null) {
            writer.encodeNullableSerializableElement(desc, 4, kotlinx.serialization.internal.StringSerializer.INSTANCE, component.disable);
        }
        if (writer.shouldEncodeElementDefault(desc, 5) || component.props != null) {
            writer.encodeNullableSerializableElement(desc, 5, kotlinx.serialization.json.JsonObject.Companion.serializer(), component.props);
        }
        writer.endStructure(desc);
    }
}
