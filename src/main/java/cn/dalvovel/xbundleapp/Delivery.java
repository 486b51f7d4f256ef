/*
 * Immutable record tying a JobStore.JobInstance to title, content, level, open and historyId
 * strings. equals compares all six fields in constructor order. hashCode folds them in the same
 * order with multiplier 31, and toString prints content under the label body.
 */
package cn.dalvovel.xbundleapp;

public final class Delivery {
    public final JobStore.JobInstance inst;
    public final String historyId;
    public final String content;
    public final String open;
    public final String level;
    public final String title;

    public Delivery(JobStore.JobInstance inst, String title, String content, String level, String open, String historyId) {
        M4.j_2.e(title, "title");
        // Only title and historyId are checked. hashCode calls inst.hashCode() directly, so inst
        // must be non-null. content and open are hashed as 0 when null.
        M4.j_2.e(historyId, "historyId");
        this.inst = inst;
        this.title = title;
        this.content = content;
        this.level = level;
        this.open = open;
        this.historyId = historyId;
    }

    public final boolean equals(Object of) {
        if (this == of) {
            return true;
        }
        if (!(of instanceof Delivery)) {
            return false;
        }
        Delivery delivery = (Delivery) of;
        if (!M4.j_2.a(this.inst, delivery.inst)) {
            return false;
        }
        if (!M4.j_2.a(this.title, delivery.title)) {
            return false;
        }
        if (!M4.j_2.a(this.content, delivery.content)) {
            return false;
        }
        if (!M4.j_2.a(this.level, delivery.level)) {
            return false;
        }
        if (!M4.j_2.a(this.open, delivery.open)) {
            return false;
        }
        return M4.j_2.a(this.historyId, delivery.historyId);
    }

    public final int hashCode() {
        // The chain starts at inst.hashCode()*31 and folds title through j1.j_2.b. The content
        // hash, or 0, is then added before multiplying by 31.
        int a2 = j1.j_2.b(this.inst.hashCode() * 31, 31, this.title);
        String str = this.content;
        int levelHash = j1.j_2.b((a2 + (str == null ? 0 : str.hashCode())) * 31, 31, this.level);
        String openStr = this.open;
        int openHash = (levelHash + (openStr == null ? 0 : openStr.hashCode())) * 31;
        // historyId is the final term and is not multiplied.
        return this.historyId.hashCode() + openHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Delivery(inst=");
        sb.append(this.inst);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", body=");
        sb.append(this.content);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(", open=");
        sb.append(this.open);
        sb.append(", historyId=");
        // The text is finished through a_2.g, which receives the builder, historyId and the
        // closing parenthesis.
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.historyId, ")");
    }
}
