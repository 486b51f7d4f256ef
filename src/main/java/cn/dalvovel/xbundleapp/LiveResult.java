/*
 * Pairs a rendered card, which may be null, with a state value and a flag marking whether the
 * result came from data.
 */
package cn.dalvovel.xbundleapp;

public final class LiveResult {
    public final RenderedCard card;
    public final TextProvider state;
    public final boolean fromData;

    public LiveResult(RenderedCard card, TextProvider state, boolean fromData) {
        M4.Intrinsics.e(state, "state");
        this.card = card;
        this.state = state;
        this.fromData = fromData;
    }

    /**
     * Derives fromData from the state's type: true only for OkResult or StaleStatus. For example,
     * a StaleStatus state gives true, and any other TextProvider gives false, whatever the card
     * is.
     */
    public LiveResult(RenderedCard card, TextProvider state) {
        this(card, state, (state instanceof OkResult) || (state instanceof StaleStatus));
    }
    /**
     * Compares card, state and fromData in that order; fromData is compared with !=.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveResult)) {
            return false;
        }
        LiveResult that = (LiveResult) other;
        if (!M4.Intrinsics.a(this.card, that.card)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.state, that.state)) {
            return false;
        }
        if (this.fromData != that.fromData) {
            return false;
        }
        return true;
    }

    /**
     * Hash is (cardHash * 31 + stateHash) * 31 + the flag's hash, with 0 used for a null card.
     */
    @Override
    public final int hashCode() {
        RenderedCard card = this.card;
        int hashCode = ((((card == null ? 0 : card.hashCode()) * 31) + this.state.hashCode()) * 31) + Boolean.hashCode(this.fromData);
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LiveResult(card=");
        sb.append(this.card);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", fromData=");
        return LayoutUtils.appendFlagAndText(")", sb, this.fromData);
    }
}
