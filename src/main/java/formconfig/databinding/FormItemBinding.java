/*
 * Bundles the eleven views of one form card into final fields that the constructor sets once and
 * nothing reassigns. The binding keeps whatever references it is given, so a null passed in stays
 * null for the binding's whole life.
 */
package formconfig.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of layout form_item (one card of FormItemAdapter); FormItemAdapter finds the views. */
public final class FormItemBinding {
    public final LinearLayout root;
    public final LinearLayout childContainer;
    public final ImageView arrowIcon;
    public final ImageView swatchView;
    public final TextView addButton;
    public final TextView clearButton;
    public final TextView descText;
    public final TextView hintText;
    public final TextView labelText;
    public final TextView valueText;
    public final LinearLayout rowContainer;

    /**
     * Several parameters share a type, with seven TextViews and three LinearLayouts, so passing
     * two of them in swapped order still compiles. Callers must keep this exact order, which is
     * root followed by the fields in declaration order.
     */
    public FormItemBinding(LinearLayout root, LinearLayout childContainer, ImageView arrowIcon, ImageView swatchView,
            TextView addButton, TextView clearButton, TextView descText, TextView hintText, TextView labelText,
            TextView valueText, LinearLayout rowContainer) {
        this.root = root;
        this.childContainer = childContainer;
        this.arrowIcon = arrowIcon;
        this.swatchView = swatchView;
        this.addButton = addButton;
        this.clearButton = clearButton;
        this.descText = descText;
        this.hintText = hintText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.rowContainer = rowContainer;
    }
}
