// Stands in for kotlinx.serialization.encoding.Decoder under its shrunk name: an implementer overrides the shrunk
// members, and Decoder's own members hand on to them.
package k5;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

/**
 * Of the shrunk members, only o is left unwired: no default here sends decodeSerializableValue to
 * it. In kotlinx.serialization, Decoder.decodeSerializableValue by default calls
 * deserializer.deserialize(this).
 */
public interface b_2 extends Decoder {
    /** beginStructure */
    a_2 a(SerialDescriptor descriptor);

    /** decodeLong */
    long b();

    /** decodeBoolean */
    boolean e();

    /** decodeNotNullMark */
    boolean f();

    /** decodeChar */
    char g();

    /** decodeInt */
    int n();

    /** decodeSerializableValue */
    Object o(DeserializationStrategy deserializer);

    /** decodeByte */
    byte r();

    /** decodeEnum */
    int s(SerialDescriptor enumDescriptor);

    /** decodeShort */
    short w();

    /** decodeString */
    String x();

    /** decodeFloat */
    float y();

    /** decodeInline */
    b_2 B(SerialDescriptor descriptor);

    /** decodeDouble */
    double C();

    @Override
    default CompositeDecoder beginStructure(SerialDescriptor descriptor) {
        return a(descriptor);
    }

    @Override
    default long decodeLong() {
        return b();
    }

    @Override
    default boolean decodeBoolean() {
        return e();
    }

    @Override
    default boolean decodeNotNullMark() {
        return f();
    }

    @Override
    default char decodeChar() {
        return g();
    }

    @Override
    default int decodeInt() {
        return n();
    }

    @Override
    default byte decodeByte() {
        return r();
    }

    @Override
    default int decodeEnum(SerialDescriptor enumDescriptor) {
        return s(enumDescriptor);
    }

    @Override
    default short decodeShort() {
        return w();
    }

    @Override
    default String decodeString() {
        return x();
    }

    @Override
    default float decodeFloat() {
        return y();
    }

    @Override
    default Decoder decodeInline(SerialDescriptor descriptor) {
        return B(descriptor);
    }

    @Override
    default double decodeDouble() {
        return C();
    }
}
