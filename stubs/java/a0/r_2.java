// Stands in for androidx.fragment.app.DialogFragment under its shrunk name a0.r_2: A = onStart, C = onViewCreated,
// M = onCreateDialog, v = onCreateView, G = requireArguments, H = requireContext, h = getChildFragmentManager, K = setArguments, O = show.
package a0;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class r_2 extends DialogFragment {
    /**
     * Latest Bundle from onCreateDialog, onCreateView or onViewCreated; C, M and v take none and
     * pass this one to DialogFragment.
     */
    private Bundle savedState;

    public void A() {
        super.onStart();
    }

    public void C(View view) {
        super.onViewCreated(view, savedState);
    }

    public Dialog M() {
        return super.onCreateDialog(savedState);
    }

    public View v(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container, savedState);
    }

    public final Bundle G() {
        return requireArguments();
    }

    public final Context H() {
        return requireContext();
    }

    public final void K(Bundle arguments) {
        setArguments(arguments);
    }

    public final void O(T_2 manager, String tag) {
        show(manager.a, tag);
    }

    public final T_2 h() {
        return new T_2(getChildFragmentManager());
    }

    /**
     * Final here, unlike DialogFragment; subclasses override A instead.
     */
    @Override
    public final void onStart() {
        A();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        C(view);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return M();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return v(inflater, container);
    }
}
