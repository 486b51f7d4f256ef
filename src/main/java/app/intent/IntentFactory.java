package app.intent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.form.FormPageFragment;

import kotlin.jvm.functions.Function0;

/**
 * A form request handed to the container installed for its kind (ComponentInstaller.install):
 * the id it stands under in FormRequestRegistry, and the page fragment that shows it.
 */
public final class IntentFactory {
    public final String requestId;

    public IntentFactory(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The form page of the request, with the arguments FormPageFragment reads: request_id, is_page
     * (a full page rather than a dialog or sheet body) and shows_built_in_close. onBackCallback
     * closes the page when it has no dialog parent (null pops the fragment back stack).
     */
    public static Fragment createFragment(IntentFactory request, boolean isPage, Function0 onBackCallback,
            boolean showsBuiltInClose) {
        FormPageFragment fragment = new FormPageFragment();
        Bundle args = new Bundle();
        args.putString("request_id", request.requestId);
        args.putBoolean("is_page", isPage);
        args.putBoolean("shows_built_in_close", showsBuiltInClose);
        fragment.setArguments(args);
        fragment.setOnBackCallback(onBackCallback);
        return fragment;
    }
}
