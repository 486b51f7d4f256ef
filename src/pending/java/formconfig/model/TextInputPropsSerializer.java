package formconfig.model;

/**
 * Serializer for TextInputProps with five optional string fields at descriptor indices 0 to 4.
 */
public final class TextInputPropsSerializer implements l5.y_2 {
    public static final TextInputPropsSerializer INSTANCE = new TextInputPropsSerializer();
    private static final j5.e descriptor;

    static {
        // The last argument is the field count and must equal the number of names added below.
        l5.Q_2 desc = new l5.Q_2("com.formconfig.sdk.model.TextInputProps", TextInputPropsSerializer.INSTANCE, 5);
        // The true flag marks each field optional, so missing input leaves it null.
        desc.m("placeholder", true);
        desc.m("pattern", true);
        desc.m("errorMessage", true);
        desc.m("maxLength", true);
        desc.m("maxLines", true);
        descriptor = desc;
    }

    @Override
    public final j5.e d() {
        return TextInputPropsSerializer.descriptor;
    }

    @Override
    public final h5.a_2[] a() {
        // Array order must follow descriptor indices; maxLength and maxLines use the string
        // serializer too.
        l5.b0_2 stringSerializer = l5.b0_2.a;
        h5.a_2 placeholder = A0.D_2.F(stringSerializer);
        h5.a_2 pattern = A0.D_2.F(stringSerializer);
        h5.a_2 errorMessage = A0.D_2.F(stringSerializer);
        h5.a_2 maxLength = A0.D_2.F(stringSerializer);
        h5.a_2 maxLines = A0.D_2.F(stringSerializer);
        return new h5.a_2[]{placeholder, pattern, errorMessage, maxLength, maxLines};
    }

    @Override
    public final Object b(k5.b_2 decoder) {
        j5.e desc = TextInputPropsSerializer.descriptor;
        k5.a_2 reader = decoder.a(desc);
        boolean reading = true;
        // Bit n of seen is set when field index n was read. For example, placeholder and maxLines
        // give 1 + 16 = 17.
        int seen = 0;
        String placeholder = null, pattern = null, errorMessage = null, maxLength = null, maxLines = null;
        while (reading) {
            int index = reader.q(desc);
            // An index of -1 ends the loop, and any index above 4 throws.
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                placeholder = (String) reader.i(desc, 0, l5.b0_2.a, placeholder);
                seen |= 1;
            } else if (index == 1) {
                pattern = (String) reader.i(desc, 1, l5.b0_2.a, pattern);
                seen |= 2;
            } else if (index == 2) {
                errorMessage = (String) reader.i(desc, 2, l5.b0_2.a, errorMessage);
                seen |= 4;
            } else if (index == 3) {
                maxLength = (String) reader.i(desc, 3, l5.b0_2.a, maxLength);
                seen |= 8;
            } else if (index == 4) {
                maxLines = (String) reader.i(desc, 4, l5.b0_2.a, maxLines);
                seen |= 16;
            } else {
                throw new h5.c_2(index);
            }
        }
        reader.u(desc);
        return new TextInputProps(seen, placeholder, pattern, errorMessage, maxLength, maxLines);
    }

    @Override
    public final void c(n5.w_2 encoder, Object obj) {
        TextInputProps props = (TextInputProps) obj;
        M4.j_2.e(props, "value");
        j5.e desc = TextInputPropsSerializer.descriptor;
        n5.w_2 writer = encoder.a(desc);
        // Null fields are left out of the output unless writer.t(desc) returns true.
        if (writer.t(desc) || props.placeholder != null) {
            writer.m(desc, 0, l5.b0_2.a, props.placeholder);
        }
        if (writer.t(desc) || props.pattern != null) {
            writer.m(desc, 1, l5.b0_2.a, props.pattern);
        }
        if (writer.t(desc) || props.errorMessage != null) {
            writer.m(desc, 2, l5.b0_2.a, props.errorMessage);
        }
        if (writer.t(desc) || props.maxLength != null) {
            writer.m(desc, 3, l5.b0_2.a, props.maxLength);
        }
        if (writer.t(desc) || props.maxLines != null) {
            writer.m(desc, 4, l5.b0_2.a, props.maxLines);
        }
        writer.s(desc);
    }
}
