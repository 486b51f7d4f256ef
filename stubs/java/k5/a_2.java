// Stands in for kotlinx.serialization.encoding.CompositeDecoder under its shrunk name: an implementer overrides the
// shrunk members, and CompositeDecoder's own members hand on to them.
package k5;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

public interface a_2 extends CompositeDecoder {
    /** decodeDoubleElement */
    double c(SerialDescriptor descriptor, int index);

    /** decodeIntElement */
    int d(SerialDescriptor descriptor, int index);

    /** decodeBooleanElement */
    boolean h(SerialDescriptor descriptor, int index);

    /** decodeNullableSerializableElement */
    Object i(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue);

    /** decodeShortElement */
    short j(SerialDescriptor descriptor, int index);

    /** decodeFloatElement */
    float k(SerialDescriptor descriptor, int index);

    /** decodeCharElement */
    char l(SerialDescriptor descriptor, int index);

    /** decodeLongElement */
    long p(SerialDescriptor descriptor, int index);

    /** decodeSerializableElement */
    Object t(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue);

    /** endStructure */
    void u(SerialDescriptor descriptor);

    /** decodeInlineElement */
    b_2 v(SerialDescriptor descriptor, int index);

    /** decodeStringElement */
    String z(SerialDescriptor descriptor, int index);

    /** decodeByteElement */
    byte A(SerialDescriptor descriptor, int index);

    @Override
    default double decodeDoubleElement(SerialDescriptor descriptor, int index) {
        return c(descriptor, index);
    }

    @Override
    default int decodeIntElement(SerialDescriptor descriptor, int index) {
        return d(descriptor, index);
    }

    @Override
    default boolean decodeBooleanElement(SerialDescriptor descriptor, int index) {
        return h(descriptor, index);
    }

    @Override
    default Object decodeNullableSerializableElement(SerialDescriptor descriptor, int index,
            DeserializationStrategy deserializer, Object previousValue) {
        return i(descriptor, index, deserializer, previousValue);
    }

    @Override
    default short decodeShortElement(SerialDescriptor descriptor, int index) {
        return j(descriptor, index);
    }

    @Override
    default float decodeFloatElement(SerialDescriptor descriptor, int index) {
        return k(descriptor, index);
    }

    @Override
    default char decodeCharElement(SerialDescriptor descriptor, int index) {
        return l(descriptor, index);
    }

    @Override
    default long decodeLongElement(SerialDescriptor descriptor, int index) {
        return p(descriptor, index);
    }

    @Override
    default Object decodeSerializableElement(SerialDescriptor descriptor, int index,
            DeserializationStrategy deserializer, Object previousValue) {
        return t(descriptor, index, deserializer, previousValue);
    }

    @Override
    default void endStructure(SerialDescriptor descriptor) {
        u(descriptor);
    }

    @Override
    default Decoder decodeInlineElement(SerialDescriptor descriptor, int index) {
        return v(descriptor, index);
    }

    @Override
    default String decodeStringElement(SerialDescriptor descriptor, int index) {
        return z(descriptor, index);
    }

    @Override
    default byte decodeByteElement(SerialDescriptor descriptor, int index) {
        return A(descriptor, index);
    }
}
