package com.formconfig.sdk.ui.form;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.form.FormPageFragment;
import app.form.FormRequestRegistry;

/**
 * Full-screen container of a form request (FormContainerOpener.PAGE): hosts the request's
 * FormPageFragment as a page. FormPageFragment finishes this activity when the request ends.
 */
public class FormPageActivity extends FragmentActivity {
    /** Flags FormContainerOpener may start this activity with. */
    public static final int DEFAULT_FLAGS = 0;

    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getStringExtra("request_id");
        if (savedInstanceState == null) {
            FormPageFragment fragment = new FormPageFragment();
            Bundle args = new Bundle();
            args.putString("request_id", requestId != null ? requestId : "");
            args.putBoolean("is_page", true);
            args.putBoolean("shows_built_in_close", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /** Leaving the page without a result releases a caller still waiting on the request. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && requestId != null) {
            FormRequestRegistry.cancel(requestId);
        }
    }
}
