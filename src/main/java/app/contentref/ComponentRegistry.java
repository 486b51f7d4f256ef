/*
 * Process-wide registry made of three static LinkedHashMaps that share one lock. register throws
 * ClassCastException when the field key or the component type already has an entry. findInstaller
 * reads the installer stored for a container type, and returns null when there is none.
 */
package app.contentref;

import formconfig.model.ComponentType;
import formconfig.model.ContainerType;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public abstract class ComponentRegistry {
    /**
     * The single monitor for all three maps; any code that reads or writes them should hold it.
     */
    public static final Object lock = new Object();
    public static final LinkedHashMap fieldsByKey = new LinkedHashMap();
    public static final LinkedHashMap byComponentType = new LinkedHashMap();
    public static final LinkedHashMap installers = new LinkedHashMap();

    public static void register(String fieldKey, ComponentType componentType) {
        M4.j_2.e(fieldKey, "fieldKey");
        M4.j_2.e(componentType, "componentType");
        String key = U4.r_2.e1(fieldKey).toString();
        // Both lookups run under the same lock, so no other thread can change either map between
        // the two checks.
        synchronized (lock) {
            if (fieldsByKey.get(key) != null) {
                throw new ClassCastException();
            }
            if (byComponentType.get(componentType) != null) {
                throw new ClassCastException();
            }
        }
    }

    public static ComponentInstaller findInstaller(ContainerType containerType) {
        M4.j_2.e(containerType, "containerType");
        synchronized (lock) {
            // LinkedHashMap.get returns null when no installer is stored for this container type,
            // and callers must handle that.
            return (ComponentInstaller) installers.get(containerType);
        }
    }
}
