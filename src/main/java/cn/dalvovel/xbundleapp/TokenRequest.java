/*
 * A value pair of a token URL and a grant type; equality and hash use both fields, and its text
 * form carries the label CredentialPresetExchange.
 */
package cn.dalvovel.xbundleapp;

public final class TokenRequest {

    public final String tokenUrl;

    public final String grantType;

    public TokenRequest(String tokenUrl, String grantType) {
        this.tokenUrl = tokenUrl;
        this.grantType = grantType;
    }
    
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TokenRequest)) {
            return false;
        } else {
            TokenRequest request = (TokenRequest) other;
            if (!M4.j_2.a(this.tokenUrl, request.tokenUrl)) {
                return false;
            } else {
                return M4.j_2.a(this.grantType, request.grantType);
            }
        }
    }

    public int hashCode() {
        // Both fields must be non-null, since hashCode is called on each directly; the result is
        // tokenUrl's hash times 31 plus grantType's hash.
        return this.tokenUrl.hashCode() * 31 + this.grantType.hashCode();
    }

    public String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("CredentialPresetExchange(tokenUrl=")
                .append(this.tokenUrl).append(", grantType="), this.grantType, ")");
    }

}
