/*
 * Immutable value made of six boolean outcomes and one ShareMode, with equals, hashCode and
 * toString over all seven fields. Two instances are equal only when every flag matches and
 * keyTable is the same reference. hashCode reads the same seven fields, and toString prints them
 * in declaration order under the label SigFacts.
 */
package cn.dalvovel.xbundleapp;

public final class SignatureFacts {
    public final boolean hasSignature;
    public final boolean hasKeyId;
    public final ShareMode keyTable;
    public final boolean signatureOk;
    public final boolean hashesOk;
    public final boolean hasUnlistedFiles;
    public final boolean hasShareSid;

    public SignatureFacts(boolean hasSignature, boolean hasKeyId, ShareMode keyTable,
                          boolean signatureOk, boolean hashesOk, boolean hasUnlistedFiles, boolean hasShareSid) {
        this.hasSignature = hasSignature;
        this.hasKeyId = hasKeyId;
        this.keyTable = keyTable;
        this.signatureOk = signatureOk;
        this.hashesOk = hashesOk;
        this.hasUnlistedFiles = hasUnlistedFiles;
        this.hasShareSid = hasShareSid;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignatureFacts)) {
            return false;
        }
        SignatureFacts that = (SignatureFacts) other;
        // Fields are compared in declaration order, and the method returns at the first mismatch.
        if (this.hasSignature != that.hasSignature) {
            return false;
        }
        if (this.hasKeyId != that.hasKeyId) {
            return false;
        }
        // keyTable uses ==, so two distinct ShareMode objects make the facts unequal even when
        // ShareMode.equals would call them equal.
        if (this.keyTable != that.keyTable) {
            return false;
        }
        if (this.signatureOk != that.signatureOk) {
            return false;
        }
        if (this.hashesOk != that.hashesOk) {
            return false;
        }
        if (this.hasUnlistedFiles != that.hasUnlistedFiles) {
            return false;
        }
        return this.hasShareSid == that.hasShareSid;
    }

    @Override
    public final int hashCode() {
        // Seeds with hasSignature, then passes the running value and 31 to LayoutUtils.hashFlagged
        // once for each later flag, adding keyTable's hash before signatureOk; hasShareSid is
        // added last without another call.
        int result = Boolean.hashCode(this.hasSignature);
        result = LayoutUtils.hashFlagged(result * 31, 31, this.hasKeyId);
        ShareMode shareMode = this.keyTable;
        // A null keyTable contributes 0, so hashing does not throw for it, and toString prints it
        // as null.
        int keyIdHash = (shareMode == null ? 0 : shareMode.hashCode());
        result = LayoutUtils.hashFlagged((result + keyIdHash) * 31, 31, this.signatureOk);
        result = LayoutUtils.hashFlagged(result, 31, this.hashesOk);
        result = LayoutUtils.hashFlagged(result, 31, this.hasUnlistedFiles);
        return Boolean.hashCode(this.hasShareSid) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SigFacts(hasSignature=").append(this.hasSignature);
        sb.append(", hasKeyId=").append(this.hasKeyId);
        sb.append(", keyTable=").append(this.keyTable);
        sb.append(", signatureOk=").append(this.signatureOk);
        sb.append(", hashesOk=").append(this.hashesOk);
        sb.append(", hasUnlistedFiles=").append(this.hasUnlistedFiles);
        sb.append(", hasShareSid=").append(this.hasShareSid);
        sb.append(")");
        return sb.toString();
    }
}
