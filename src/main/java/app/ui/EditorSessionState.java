/*
 * Plain mutable state for editing one ComponentConfig. It holds the current single or multi value,
 * image settings, and a colour model made of hue, saturation, value and alpha plus pending and
 * committed preset picks. Listeners and ColorEditorHelper read and write the public fields
 * directly, with no synchronisation. resolveCurrentValue returns the component's own value until
 * valueBound is set, and currentSingle after that.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import formconfig.model.ComponentConfig;
import M4.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;

/**
 * 编辑器会话状态类
 */
public final class EditorSessionState {
    public final ComponentConfig component;
    /**
     * Written by the value listeners. For colours it holds formatHex output or a swatch's raw hex
     * string.
     */
    public String currentSingle;
    /**
     * Starts as the shared empty list. ValueChangeListener replaces the whole reference rather
     * than adding to it.
     */
    public List currentMulti;
    public boolean isMulti;
    public int imageMaxCount;
    /**
     * The reference is final, but the list contents can change; it starts empty.
     */
    public final List imageValues;
    public Set colorAllowedSet;
    /**
     * Set by HexPickListener on a swatch tap and reset to null by clearPending when a slider or
     * the pad moves.
     */
    public String colorPendingHex;
    public String colorCommittedHex;
    /**
     * resolveSwatchState reports COMMITTED only when this is non-null, equals the swatch tag and
     * no pending pick matches that tag.
     */
    public Integer colorCommittedPresetIndex;
    public Integer colorPendingPresetIndex;
    /**
     * True only while pushStateToControls is setting the controls.
     */
    public boolean colorSyncingUi;
    /**
     * Hue in degrees, kept within 0..360 by the hue listener.
     */
    public float colorHue;
    /**
     * Saturation and value are fractions in 0..1.
     */
    public float colorSat;
    public float colorVal;
    /**
     * Range 0..255. At 255, formatHex writes six hex digits instead of eight.
     */
    public int colorAlpha;
    public boolean valueBound;
    public String customValue;

    public EditorSessionState(ComponentConfig component) {
        this.component = component;
        this.currentSingle = null;
        this.currentMulti = EmptyList.INSTANCE;
        this.isMulti = false;
        this.imageMaxCount = 1;
        this.imageValues = new ArrayList();
        this.colorAllowedSet = EmptySet.INSTANCE;
        this.colorPendingHex = null;
        this.colorCommittedHex = null;
        this.colorCommittedPresetIndex = null;
        this.colorPendingPresetIndex = null;
        this.colorSyncingUi = false;
        // These defaults (hue 0, sat 0, val 1, alpha 255) make formatHex return "#FFFFFF".
        this.colorHue = 0f;
        this.colorSat = 0f;
        this.colorVal = 1f;
        this.colorAlpha = 255;
        this.valueBound = false;
    }

    public final String resolveCurrentValue() {
        // Example: with valueBound false this returns component.getSingleValue(). Once valueBound
        // is true it returns currentSingle, even if that is null.
        return valueBound ? currentSingle : component.getSingleValue();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EditorSessionState)) {
            return false;
        }
        final EditorSessionState that = (EditorSessionState) other;
        if (!Intrinsics.areEqual(component, that.component)) {
            return false;
        }
        if (!Intrinsics.areEqual(currentSingle, that.currentSingle)) {
            return false;
        }
        if (!Intrinsics.areEqual(currentMulti, that.currentMulti)) {
            return false;
        }
        if (isMulti != that.isMulti) {
            return false;
        }
        if (imageMaxCount != that.imageMaxCount) {
            return false;
        }
        if (!Intrinsics.areEqual(imageValues, that.imageValues)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorAllowedSet, that.colorAllowedSet)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorPendingHex, that.colorPendingHex)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorCommittedHex, that.colorCommittedHex)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorCommittedPresetIndex, that.colorCommittedPresetIndex)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorPendingPresetIndex, that.colorPendingPresetIndex)) {
            return false;
        }
        if (colorSyncingUi != that.colorSyncingUi) {
            return false;
        }
        if (Float.compare(colorHue, that.colorHue) != 0) {
            return false;
        }
        if (Float.compare(colorSat, that.colorSat) != 0) {
            return false;
        }
        if (Float.compare(colorVal, that.colorVal) != 0) {
            return false;
        }
        if (colorAlpha != that.colorAlpha) {
            return false;
        }
        if (valueBound != that.valueBound) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Most hashed fields are mutable, so the hash changes as editing proceeds. An instance
        // stored in a HashSet or used as a HashMap key and then edited will no longer be found
        // there.
        int result = component.hashCode();
        result = 31 * result + (currentSingle == null ? 0 : currentSingle.hashCode());
        result = 31 * result + currentMulti.hashCode();
        result = 31 * result + Boolean.hashCode(isMulti);
        result = 31 * result + imageMaxCount;
        result = 31 * result + imageValues.hashCode();
        result = 31 * result + colorAllowedSet.hashCode();
        result = 31 * result + (colorPendingHex == null ? 0 : colorPendingHex.hashCode());
        result = 31 * result + (colorCommittedHex == null ? 0 : colorCommittedHex.hashCode());
        result = 31 * result + (colorCommittedPresetIndex == null ? 0 : colorCommittedPresetIndex.hashCode());
        result = 31 * result + (colorPendingPresetIndex == null ? 0 : colorPendingPresetIndex.hashCode());
        result = 31 * result + Boolean.hashCode(colorSyncingUi);
        result = 31 * result + Float.hashCode(colorHue);
        result = 31 * result + Float.hashCode(colorSat);
        result = 31 * result + Float.hashCode(colorVal);
        result = 31 * result + colorAlpha;
        result = 31 * result + Boolean.hashCode(valueBound);
        return result;
    }

    @Override
    public final String toString() {
        return "EditorSessionState(component=" + component +
                ", currentSingle=" + currentSingle +
                ", currentMulti=" + currentMulti +
                ", isMulti=" + isMulti +
                ", imageMaxCount=" + imageMaxCount +
                ", imageValues=" + imageValues +
                ", colorAllowedSet=" + colorAllowedSet +
                ", colorPendingHex=" + colorPendingHex +
                ", colorCommittedHex=" + colorCommittedHex +
                ", colorCommittedPresetIndex=" + colorCommittedPresetIndex +
                ", colorPendingPresetIndex=" + colorPendingPresetIndex +
                ", colorSyncingUi=" + colorSyncingUi +
                ", colorHue=" + colorHue +
                ", colorSat=" + colorSat +
                ", colorVal=" + colorVal +
                ", colorAlpha=" + colorAlpha +
                ", valueBound=" + valueBound + ")";
    }
}
