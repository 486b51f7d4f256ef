// Stands in for androidx.recyclerview.widget.RecyclerView.LayoutParams under the word name recycler.ItemLayoutParams.
package recycler;

public class ItemLayoutParams extends h0.O_2 {
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
