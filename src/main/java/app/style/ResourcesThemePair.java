/*
 * Pairs a Resources object with a Theme so the pair can serve as a value key. Equality and hashing
 * use both fields.
 */
package app.style;

import android.content.res.Resources;

import java.util.Objects;

/**
 * 资源-主题对，按 Resources 与 Theme 判断相等
 */
public final class ResourcesThemePair {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemePair(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ResourcesThemePair pair = (ResourcesThemePair) obj;
        // resources is dereferenced directly, so it must be non-null; theme is compared
        // null-safely, so two pairs with null themes match.
        return resources.equals(pair.resources) && Objects.equals(theme, pair.theme);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, so equal pairs always get equal hash codes.
        return Objects.hash(resources, theme);
    }
}
