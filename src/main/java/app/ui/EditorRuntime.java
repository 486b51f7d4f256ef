/*
 * Holds the five dependencies an editor runs with: host feedback, a coroutine scope, an image
 * picker gateway of the same HostFeedback type, an optional primary colour and form runtime
 * options. equals, hashCode and toString all cover every one of the five fields. Two runtimes
 * built from the same objects therefore compare equal and hash alike.
 */
package app.ui;

import app.contentref.FormDynamicOptions;
import app.form.HostFeedback;
import M4.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * 编辑器运行时环境配置
 */
public final class EditorRuntime {
    public final HostFeedback hostFeedback;
    public final CoroutineScope coroutineScope;
    public final HostFeedback imagePickerGateway;
    /**
     * Boxed Integer, so it may be null; hashCode maps null to 0.
     */
    public final Integer themePrimaryColor;
    public final FormDynamicOptions formRuntimeOptions;

    public EditorRuntime(
            HostFeedback hostFeedback,
            CoroutineScope coroutineScope,
            HostFeedback imagePickerGateway,
            Integer themePrimaryColor,
            FormDynamicOptions formRuntimeOptions) {
        this.hostFeedback = hostFeedback;
        this.coroutineScope = coroutineScope;
        this.imagePickerGateway = imagePickerGateway;
        this.themePrimaryColor = themePrimaryColor;
        this.formRuntimeOptions = formRuntimeOptions;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EditorRuntime)) {
            return false;
        }
        final EditorRuntime that = (EditorRuntime) other;
        if (!Intrinsics.areEqual(hostFeedback, that.hostFeedback)) {
            return false;
        }
        if (!Intrinsics.areEqual(coroutineScope, that.coroutineScope)) {
            return false;
        }
        if (!Intrinsics.areEqual(imagePickerGateway, that.imagePickerGateway)) {
            return false;
        }
        if (!Intrinsics.areEqual(themePrimaryColor, that.themePrimaryColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(formRuntimeOptions, that.formRuntimeOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the five field hashes with multiplier 31, taking a null field as 0. It uses the
        // same fields as equals, so equal runtimes get equal hashes.
        int result = (hostFeedback == null ? 0 : hostFeedback.hashCode());
        result = 31 * result + (coroutineScope == null ? 0 : coroutineScope.hashCode());
        result = 31 * result + (imagePickerGateway == null ? 0 : imagePickerGateway.hashCode());
        result = 31 * result + (themePrimaryColor == null ? 0 : themePrimaryColor.hashCode());
        result = 31 * result + (formRuntimeOptions == null ? 0 : formRuntimeOptions.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // String concatenation prints a null field as "null".
        return "EditorRuntime(hostFeedback=" + hostFeedback +
                ", coroutineScope=" + coroutineScope +
                ", imagePickerGateway=" + imagePickerGateway +
                ", themePrimaryColor=" + themePrimaryColor +
                ", formRuntimeOptions=" + formRuntimeOptions + ")";
    }
}
