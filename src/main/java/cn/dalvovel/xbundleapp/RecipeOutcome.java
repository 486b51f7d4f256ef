package cn.dalvovel.xbundleapp;

/**
 * One recipe evaluation of a job: whether it hit (1) or not (0), the previous first value, and the
 * recipe state to store in the run state (CallbackDispatcher kind 12 writes item as its recipe).
 */
public final class RecipeOutcome {
    public final int hit;
    public final String prev;
    public final JobRecipe.State item;

    public RecipeOutcome(int hit, String prev, JobRecipe.State item) {
        this.hit = hit;
        this.prev = prev;
        this.item = item;
    }
}
