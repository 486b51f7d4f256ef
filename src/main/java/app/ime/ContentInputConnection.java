/*
 * Wraps an IME InputConnection so content committed by a keyboard is delivered to the target
 * drawer's view through ViewCompat.performReceiveContent. commitContent packs the InputContentInfo
 * into a ClipData-based ContentInfoCompat. It first requests read permission when the IME flag
 * asks for it. It falls back to the wrapped connection when that request fails or the view leaves
 * content unconsumed.
 */
package app.ime;

import app.support.ResolveContext;
import app.tasks.BaseDrawer;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final BaseDrawer target;

    public ContentInputConnection(InputConnection inputConnection, BaseDrawer baseDrawer) {
        // The false argument makes the wrapper non-mutable, so its target connection cannot be
        // swapped later.
        super(inputConnection, false);
        this.target = baseDrawer;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        // The info is wrapped twice in ResolveContext holders, and each later use reads it back
        // through .value.value.
        ResolveContext resolveContext = inputContentInfo == null ? null : new ResolveContext(19, new ResolveContext(18, inputContentInfo));
        BaseDrawer baseDrawer = this.target;
        Bundle extras;
        // Bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION: the IME asks the editor to request
        // read access to the content URI before using it.
        if ((flags & 1) != 0) {
            try {
                InputContentInfo inputContentInfo2 = (InputContentInfo) ((ResolveContext) resolveContext.value).value;
                inputContentInfo2.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // When permission cannot be obtained, the unchanged arguments go to the wrapped
                // connection instead.
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            InputContentInfo inputContentInfo3 = (InputContentInfo) ((ResolveContext) resolveContext.value).value;
            if (bundle == null) {
                extras = new Bundle();
            } else {
                // Copying the caller's bundle leaves it untouched while the info is added under
                // the androidx extra key.
                extras = new Bundle(bundle);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo3);
        } else {
            // Without the flag, the original extras pass through as they are, possibly null.
            extras = bundle;
        }
        InputContentInfo inputContentInfo4 = (InputContentInfo) ((ResolveContext) resolveContext.value).value;
        // The clip holds the content's description and its URI as a single item.
        ClipData clipData = new ClipData(inputContentInfo4.getDescription(), new ClipData.Item(inputContentInfo4.getContentUri()));
        // The builder picks its implementation by API level. It gets the clip, source value 2,
        // link URI and extras.
        androidx.core.view.ContentInfoCompat.Builder builder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
        InputContentInfo inputContentInfo5 = (InputContentInfo) ((ResolveContext) resolveContext.value).value;
        builder.setLinkUri(inputContentInfo5.getLinkUri());
        builder.setExtras(extras);
        androidx.core.view.ContentInfoCompat objectEncoderBuild = builder.build();
        // performReceiveContent returns the part that was not consumed; null means the view took
        // everything, so the commit counts as handled.
        if (androidx.core.view.ViewCompat.performReceiveContent((android.view.View) baseDrawer.view, objectEncoderBuild) == null) {
            return true;
        }
        // Leftover content goes to the wrapped connection's own commitContent with the original
        // arguments.
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
