/*
 * Inflates the form_page layout and holds its views for the page. inflate builds the root view,
 * adds it to parent only when asked, then wraps it. The constructor looks up each child view by id
 * once, so later code reads the fields instead of searching the tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.R;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout form_page (FormPageFragment): header with toolbar, a body holding the
 * field list or one field's editor, and the footer buttons.
 */
public final class FormPageBinding {
    public final FrameLayout rootView;
    public final LinearLayout header;
    public final Toolbar toolbar;
    public final FrameLayout bodyContainer;
    public final RecyclerView recycler;
    public final FrameLayout renderer;
    public final View footerDivider;
    public final LinearLayout footer;
    public final MaterialButton cancelButton;
    public final MaterialButton primaryButton;

    /**
     * Private, so a binding only comes from inflate. findViewById returns null for an id it can't
     * find under rootView.
     */
    private FormPageBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.header = rootView.findViewById(R.id.header);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.bodyContainer = rootView.findViewById(R.id.bodyContainer);
        this.recycler = rootView.findViewById(R.id.recycler);
        this.renderer = rootView.findViewById(R.id.renderer);
        this.footerDivider = rootView.findViewById(R.id.footerDivider);
        this.footer = rootView.findViewById(R.id.footer);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.primaryButton = rootView.findViewById(R.id.primaryButton);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FormPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent. The
        // FrameLayout cast below needs that, so attaching is done by hand.
        View root = inflater.inflate(R.layout.form_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // This cast holds only while form_page's root element is a FrameLayout.
        return new FormPageBinding((FrameLayout) root);
    }
}
