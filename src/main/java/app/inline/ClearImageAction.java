package app.inline;

import android.view.View;
import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

/**
 * Listener of an image request whose target is view; kind says what a failed load leaves: 1 (a
 * selectable row's thumbnail) hides the thumbnail, so the row looks like one without an image;
 * any other kind (0 a chip's image, 4 a form field's image) leaves the view empty.
 */
public final class ClearImageAction implements ImageRequest.Listener {
    public final ImageView view;
    public final int kind;

    public ClearImageAction(ImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        if (kind == 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageDrawable(null);
        }
    }
}
