package cn.dalvovel.xbundleapp;

import java.util.Set;

/**
 * Coroutine block that asks whether an item's sid is among the ids returned by
 * ShareBundles.fetchRevokedSids. e builds a fresh instance through i and runs j at once. j queries
 * with a value built from the item's sid and returns TRUE, FALSE or null.
 */
public final class SetMembershipCheck extends E4.j_2 implements L4.p_2 {
    public final BundleMetadata item;

    public SetMembershipCheck(BundleMetadata item, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.item = item;
    }

    @Override
    public final Object e(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        return ((SetMembershipCheck) i((kotlin.coroutines.Continuation) completion, scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        // The only state the new instance carries is item, so each call of e starts clean.
        return new SetMembershipCheck(item, completion);
    }

    @Override
    public final Object j(Object result) {
        Boolean revokedMembership;
        x4.a_2.d(result);
        com.google.gson.Gson gson = ShareBundles.gson;
        BundleMetadata item = this.item;
        // The revoked set is fetched fresh each time j runs, and getSid is read both for the query
        // and for the membership test.
        Set revokedIds = ShareBundles.fetchRevokedSids(com.bumptech.glide.c_2.H(item.getSid()));
        if (revokedIds != null) {
            revokedMembership = Boolean.valueOf(revokedIds.contains(item.getSid()));
        } else {
            // null, not FALSE, when fetchRevokedSids returns null, so callers see three distinct
            // outcomes.
            revokedMembership = null;
        }
        return revokedMembership;
    }
}
