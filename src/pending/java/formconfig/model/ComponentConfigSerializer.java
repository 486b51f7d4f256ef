package formconfig.model;

/**
 * Serializer for ComponentConfig; type is required, and the other five fields are optional.
 */
public final class ComponentConfigSerializer implements l5.y_2 {
    public static final ComponentConfigSerializer INSTANCE = new ComponentConfigSerializer();
    private static final j5.e descriptor;

    static {
        l5.Q_2 desc = new l5.Q_2("com.formconfig.sdk.model.ComponentConfig", ComponentConfigSerializer.INSTANCE, 6);
        // The false flag makes type required, so decoding fails without it.
        desc.m("type", false);
        desc.m("label", true);
        desc.m("desc", true);
        desc.m("value", true);
        desc.m("disable", true);
        desc.m("props", true);
        descriptor = desc;
    }

    @Override
    public final j5.e d() {
        return ComponentConfigSerializer.descriptor;
    }

    @Override
    public final h5.a_2[] a() {
        // Entries follow descriptor indices 0 to 5; type takes its enum serializer from
        // childSerializers.
        h5.a_2 typeSerializer = ComponentConfig.childSerializers[0];
        l5.b0_2 labelSerializer = l5.b0_2.a;
        h5.a_2 descSerializer = A0.D_2.F(labelSerializer);
        h5.a_2 valueSerializer = A0.D_2.F(m5.o_2.a);
        h5.a_2 disableSerializer = A0.D_2.F(labelSerializer);
        h5.a_2 propsSerializer = A0.D_2.F(m5.z_2.a);
        return new h5.a_2[]{typeSerializer, labelSerializer, descSerializer, valueSerializer, disableSerializer, propsSerializer};
    }

    @Override
    public final Object b(k5.b_2 decoder) {
        j5.e desc = ComponentConfigSerializer.descriptor;
        k5.a_2 reader = decoder.a(desc);
        h5.a_2[] serializers = ComponentConfig.childSerializers;
        boolean reading = true;
        // Bit n marks field index n as read. Bit 1 must be set or the constructor aborts.
        int seen = 0;
        ComponentType componentType = null;
        String label = null, description = null;
        m5.m_2 value = null;
        String disable = null;
        m5.x_2 props = null;
        while (reading) {
            int index = reader.q(desc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    componentType = (ComponentType) reader.t(desc, 0, serializers[0], componentType);
                    seen |= 1;
                    break;
                case 1:
                    // Label is read without the previous value, so a repeated key keeps the last
                    // one.
                    label = reader.z(desc, 1);
                    seen |= 2;
                    break;
                case 2:
                    description = (String) reader.i(desc, 2, l5.b0_2.a, description);
                    seen |= 4;
                    break;
                case 3:
                    value = (m5.m_2) reader.i(desc, 3, m5.o_2.a, value);
                    seen |= 8;
                    break;
                case 4:
                    disable = (String) reader.i(desc, 4, l5.b0_2.a, disable);
                    seen |= 16;
                    break;
                case 5:
                    props = (m5.x_2) reader.i(desc, 5, m5.z_2.a, props);
                    seen |= 32;
                    break;
                default:
                    // Indices outside 0 to 5 are rejected, carrying the offending index.
                    throw new h5.c_2(index);
            }
        }
        reader.u(desc);
        return new ComponentConfig(seen, componentType, label, description, value, disable, props);
    }

    @Override
    public final void c(n5.w_2 encoder, Object obj) {
        ComponentConfig component = (ComponentConfig) obj;
        M4.j_2.e(component, "value");
        j5.e desc = ComponentConfigSerializer.descriptor;
        n5.w_2 writer = encoder.a(desc);
        writer.n(desc, 0, ComponentConfig.childSerializers[0], component.type);
        // An empty label matches the decoding default and is left out unless writer.t(desc) is
        // true.
        boolean isNotEqual = writer.t(desc) || !M4.j_2.a(component.label, "");
        String str = component.label;
        if (isNotEqual) {
            writer.r(desc, 1, str);
        }
        // Null optional fields are omitted under the same condition.
        if (writer.t(desc) || component.desc != null) {
            writer.m(desc, 2, l5.b0_2.a, component.desc);
        }
        if (writer.t(desc) || component.value != null) {
            writer.m(desc, 3, m5.o_2.a, component.value);
        }
        if (writer.t(desc) || component.disable != null) {
            writer.m(desc, 4, l5.b0_2.a, component.disable);
        }
        if (writer.t(desc) || component.props != null) {
            writer.m(desc, 5, m5.z_2.a, component.props);
        }
        writer.s(desc);
    }
}
