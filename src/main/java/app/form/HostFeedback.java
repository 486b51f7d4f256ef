package app.form;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.FormEditorListener;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The form page as its field editors and the image picker see it: the editor's listener and
 * runtime host, and the receiver of the picked images, which it hands to the page's pending
 * contentLauncher.
 */
public final class HostFeedback implements FormEditorListener, ActivityResultCallback<ActivityResult> {
    public final FormPageFragment fragment;

    public HostFeedback(FormPageFragment fragment) {
        this.fragment = fragment;
    }

    public final FormPageFragment getPage() {
        return fragment;
    }

    /**
     * Picked images come as the result's clip data (several) or data (one); a cancelled pick gives
     * an empty list. The launcher is used once.
     */
    @Override
    public final void onActivityResult(ActivityResult result) {
        Function1 launcher = fragment.getContentLauncher();
        fragment.setContentLauncher(null);
        if (launcher == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        Intent data = result.getData();
        if (result.getResultCode() == android.app.Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        launcher.invoke(uris);
    }
}
