/*
 * Models one form component read from JSON: a required type, a label that defaults to an empty
 * string, and an optional description, value, disable text and props object.
 * ComponentConfigSerializer builds it through the bit-mask constructor, and the public constructor
 * builds copies such as the one from withLabelAndDesc. getOptionValues reads value as an array of
 * choices and getSingleValue reads it as one scalar, so the same value field backs both single and
 * multiple selections. All six fields are final, and equals and hashCode cover every one of them.
 */
package formconfig.model;

import java.util.ArrayList;
import java.util.List;

public final class ComponentConfig {
    public static final ComponentConfigCompanion Companion = new ComponentConfigCompanion();

    /**
     * Only the type slot holds a serializer; the other five slots stay null because
     * ComponentConfigSerializer picks built-in serializers for those fields itself.
     */
    public static final kotlinx.serialization.KSerializer[] childSerializers = {ComponentType.Companion.serializer(), null, null, null, null, null};

    /**
     * Required: decoding throws when it is absent, and the serializer always writes it.
     */
    public final ComponentType type;

    /**
     * A missing label becomes an empty string when decoding; it must not be null because hashCode
     * calls label.hashCode() directly.
     */
    public final String label;

    public final String desc;

    public final kotlinx.serialization.json.JsonElement value;

    public final String disable;

    public final kotlinx.serialization.json.JsonObject props;

    /** Non-blank, trimmed string items of an array value; empty when the value is not an array. */
    public final List getOptionValues() {
        // Any value that is not an kotlinx.serialization.json.JsonArray, including null, gives the empty result.
        kotlinx.serialization.json.JsonElement dataNode = this.value;
        kotlinx.serialization.json.JsonArray arrayNode;
        if (dataNode instanceof kotlinx.serialization.json.JsonArray) {
            arrayNode = (kotlinx.serialization.json.JsonArray) dataNode;
        } else {
            arrayNode = null;
        }
        if (arrayNode == null) {
            return y4.s_2.a;
        }
        // The first pass collects the processed text of every primitive item, and the second pass
        // below drops the empty ones, so surviving items keep their array order.
        ArrayList arrayList = new ArrayList<>();
        // Example: for ["a", 5, {"k":1}], the first two items are primitives whose contents "a"
        // and "5" go on to the filter, while the object adds nothing.
        for (kotlinx.serialization.json.JsonElement element : (List<kotlinx.serialization.json.JsonElement>) arrayNode) {
            kotlinx.serialization.json.JsonPrimitive scalarNode;
            // Items that are not kotlinx.serialization.json.JsonPrimitive are skipped, not flattened.
            if (element instanceof kotlinx.serialization.json.JsonPrimitive) {
                scalarNode = (kotlinx.serialization.json.JsonPrimitive) element;
            } else {
                scalarNode = null;
            }
            String content;
            String trimmed;
            if (scalarNode != null && (content = scalarNode.getContent()) != null) {
                trimmed = U4.r_2.e1(content).toString();
            } else {
                trimmed = null;
            }
            if (trimmed != null) {
                arrayList.add(trimmed);
            }
        }
        // Keeps only strings of non-zero length, so an item whose processed text is empty never
        // reaches the caller.
        ArrayList arrayList2 = new ArrayList<>();
        for (Object item : arrayList) {
            if (((String) item).length() > 0) {
                arrayList2.add(item);
            }
        }
        return arrayList2;
    }

    /** Content of a primitive value; string contents are trimmed and blank ones give null. */
    public final String getSingleValue() {
        kotlinx.serialization.json.JsonElement dataNode = this.value;
        kotlinx.serialization.json.JsonPrimitive scalarNode;
        if (dataNode instanceof kotlinx.serialization.json.JsonPrimitive) {
            scalarNode = (kotlinx.serialization.json.JsonPrimitive) dataNode;
        } else {
            scalarNode = null;
        }
        if (scalarNode == null) {
            return null;
        }
        // When isString() is false, the content is returned untrimmed.
        if (!scalarNode.isString()) {
            return scalarNode.getContent();
        }
        String obj = U4.r_2.e1(scalarNode.getContent()).toString();
        // An empty processed string returns null, the same result as a value that is missing or
        // not a primitive.
        if (obj.length() == 0) {
            return null;
        }
        return obj;
    }

    /** Copy with trimmed label and desc; null or blank arguments keep the current ones. */
    public final ComponentConfig withLabelAndDesc(String newLabel, String newDesc) {
        String str2;
        if (newLabel != null) {
            String trimmed = U4.r_2.e1(newLabel).toString();
            // Length is checked after processing, so an argument that processes to empty text
            // keeps the current label rather than clearing it.
            str2 = trimmed.length() > 0 ? trimmed : this.label;
        } else {
            str2 = this.label;
        }
        String str3;
        if (newDesc != null) {
            String trimmed = U4.r_2.e1(newDesc).toString();
            str3 = trimmed.length() > 0 ? trimmed : this.desc;
        } else {
            str3 = this.desc;
        }
        // type, value, disable and props pass to the copy as the same references, so only label
        // and desc can differ from this instance.
        return new ComponentConfig(this.type, str2, str3, this.value, this.disable, this.props);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComponentConfig)) {
            return false;
        }
        ComponentConfig that = (ComponentConfig) other;
        // Enum constants are singletons, so comparing references is enough for type.
        if (this.type != that.type) {
            return false;
        }
        if (!M4.j_2.a(this.label, that.label)) {
            return false;
        }
        if (!M4.j_2.a(this.desc, that.desc)) {
            return false;
        }
        if (!M4.j_2.a(this.value, that.value)) {
            return false;
        }
        if (!M4.j_2.a(this.disable, that.disable)) {
            return false;
        }
        return M4.j_2.a(this.props, that.props);
    }

    public ComponentConfig(ComponentType type, String label, String desc, kotlinx.serialization.json.JsonElement value, String disable, kotlinx.serialization.json.JsonObject props) {
        M4.j_2.e(type, "type");
        this.type = type;
        this.label = label;
        this.desc = desc;
        this.value = value;
        this.disable = disable;
        this.props = props;
    }

    @Override
    public final int hashCode() {
        int descHash;
        int valueHash;
        int disableHash;
        int propsHash;
        // Uses the usual 31-multiplier chain over the six fields in declaration order, with 0 for
        // each null optional field; type and label are used without null checks.
        int i = ((this.type.hashCode() * 31) + this.label.hashCode()) * 31;
        String desc2 = this.desc;
        if (desc2 == null) {
            descHash = 0;
        } else {
            descHash = desc2.hashCode();
        }
        int i3 = (i + descHash) * 31;
        kotlinx.serialization.json.JsonElement value2 = this.value;
        if (value2 == null) {
            valueHash = 0;
        } else {
            valueHash = value2.hashCode();
        }
        int i4 = (i3 + valueHash) * 31;
        String disable2 = this.disable;
        if (disable2 == null) {
            disableHash = 0;
        } else {
            disableHash = disable2.hashCode();
        }
        int i5 = (i4 + disableHash) * 31;
        kotlinx.serialization.json.JsonObject props2 = this.props;
        if (props2 == null) {
            propsHash = 0;
        } else {
            propsHash = props2.hashCode();
        }
        return i5 + propsHash;
    }

    @Override
    public final String toString() {
        return "ComponentConfig(type=" + type + ", label=" + label + ", desc=" + desc + ", value=" + value + ", disable=" + disable + ", props=" + props + ")";
    }

    /** Deserialization constructor: each bit of {@code seen} marks a field present in the input; type is required. */
    public ComponentConfig(int seen, ComponentType componentType, String str, String str2, kotlinx.serialization.json.JsonElement dataNode, String str3, kotlinx.serialization.json.JsonObject objectNode) {
        // Example: seen = 3 (the bits for type and label) leaves desc, value, disable and props
        // null, while seen = 2 throws because bit 1, for type, is clear.
        if ((seen & 1) == 0) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 1, ComponentConfigSerializer.INSTANCE.getDescriptor());
            // Runs only if the call above returns normally, so the constructor cannot finish
            // without a type.
            throw null;
        }
        this.type = componentType;
        if ((seen & 2) == 0) {
            // A missing label becomes an empty string rather than null, which matches the default
            // the serializer leaves out when writing.
            this.label = "";
        } else {
            this.label = str;
        }
        if ((seen & 4) == 0) {
            this.desc = null;
        } else {
            this.desc = str2;
        }
        if ((seen & 8) == 0) {
            this.value = null;
        } else {
            this.value = dataNode;
        }
        if ((seen & 16) == 0) {
            this.disable = null;
        } else {
            this.disable = str3;
        }
        if ((seen & 32) == 0) {
            this.props = null;
        } else {
            this.props = objectNode;
        }
    }
}
