package registry;

/** A built route definition with its kind ("single") and whether it is made eagerly. */
public final class DefinitionSpec {
    public final String kind;
    public final boolean eager;
    public final Object definition;

    public DefinitionSpec(String kind, boolean eager, Object definition) {
        this.kind = kind;
        this.eager = eager;
        this.definition = definition;
    }
}
