/*
 * Lists the container kinds; its serializer comes lazily from LazyFactory case 1 and uses the
 * constant names.
 */
package formconfig.model;

public enum ContainerType {
    page,
    sheet,
    dialog;

    public static final ContainerTypeCompanion Companion = new ContainerTypeCompanion();
    public static final Object lazySerializer = x4.a_2.c(kotlin.LazyThreadSafetyMode.PUBLICATION, new LazyFactory(1));
}
