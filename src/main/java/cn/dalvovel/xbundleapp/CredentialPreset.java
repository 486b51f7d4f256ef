/*
 * Immutable credential preset that bundles an id, a type and an algorithm with a field list, JWT
 * header and claim maps, default hosts, authorize and token URLs, scopes, a client id, a pkce
 * flag, a redirect URI and an optional TokenRequest exchange. equals compares every field in
 * constructor order, and hashCode folds them with multiplier 31 in that same order. Equal presets
 * therefore hash alike. hashCode treats a null URL, clientId, redirectUri or exchange as 0.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CredentialPreset {
    public final ArrayList fields;
    /**
     * scopes and defaultHosts follow List.equals, where element order matters.
     */
    public final List scopes;
    public final boolean pkce;
    public final List defaultHosts;

    public final Map<String, String> jwtHeader;
    public final String tokenUrl;
    public final String authorizeUrl;
    public final String clientId;
    public final Map<String, Object> claims;

    public final String type;
    public final String redirectUri;
    public final String presetId;
    public final String algorithm;
    /**
     * May be null; hashCode counts a null exchange as 0.
     */
    public final TokenRequest exchange;

    /**
     * Only id is checked. equals calls methods directly on type, algo, fields, jwtHeader, claims,
     * defaultHosts and scopes, so those arguments must be non-null.
     */
    public CredentialPreset(String id, String type, String algo, ArrayList fields, Map jwtHeader, Map claims,
                            List defaultHosts, String authorizeUrl, String tokenUrl, List scopes, String clientId, boolean pkce, String redirectUri, TokenRequest exchange) {
        M4.j_2.e(id, "id");
        this.presetId = id;
        this.type = type;
        this.algorithm = algo;
        this.fields = fields;
        this.jwtHeader = jwtHeader;
        this.claims = claims;
        this.defaultHosts = defaultHosts;
        this.authorizeUrl = authorizeUrl;
        this.tokenUrl = tokenUrl;
        this.scopes = scopes;
        this.clientId = clientId;
        this.pkce = pkce;
        this.redirectUri = redirectUri;
        this.exchange = exchange;
    }

    public final boolean equals(Object of) {
        if (this == of) {
            return true;
        }
        if (!(of instanceof CredentialPreset)) {
            return false;
        }
        CredentialPreset preset = (CredentialPreset) of;
        if (!M4.j_2.a(this.presetId, preset.presetId)) {
            return false;
        }
        if (!this.type.equals(preset.type)) {
            return false;
        }
        if (!this.algorithm.equals(preset.algorithm)) {
            return false;
        }
        if (!this.fields.equals(preset.fields)) {
            return false;
        }
        if (!this.jwtHeader.equals(preset.jwtHeader)) {
            return false;
        }
        if (!this.claims.equals(preset.claims)) {
            return false;
        }
        if (!this.defaultHosts.equals(preset.defaultHosts)) {
            return false;
        }
        if (!M4.j_2.a(this.authorizeUrl, preset.authorizeUrl)) {
            return false;
        }
        if (!M4.j_2.a(this.tokenUrl, preset.tokenUrl)) {
            return false;
        }
        if (!this.scopes.equals(preset.scopes)) {
            return false;
        }
        if (!M4.j_2.a(this.clientId, preset.clientId)) {
            return false;
        }
        if (this.pkce != preset.pkce) {
            return false;
        }
        if (!M4.j_2.a(this.redirectUri, preset.redirectUri)) {
            return false;
        }
        return M4.j_2.a(this.exchange, preset.exchange);
    }

    public final int hashCode() {
        // The chain starts from presetId.hashCode()*31 and passes type and then algorithm through
        // j1.j_2.b with 31. Each later step adds the next field's hash and multiplies by 31.
        int result = j1.j_2.b(j1.j_2.b((this.presetId.hashCode()) * 31, 31, this.type), 31, this.algorithm);
        int fieldsHash = (this.fields.hashCode() + result) * 31;
        int jwtHash = LayoutUtils.hashMapMix(this.jwtHeader, fieldsHash, 31);
        int claimsHash = LayoutUtils.hashMapMix(this.claims, jwtHash, 31);
        int hostsHash = (this.defaultHosts.hashCode() + claimsHash) * 31;
        String authorizeUrl = this.authorizeUrl;
        // A null authorizeUrl adds nothing, so for a hosts hash h the value becomes h*31.
        int param1 = (hostsHash + (authorizeUrl == null ? 0 : authorizeUrl.hashCode())) * 31;
        String tokenUrl2 = this.tokenUrl;
        int param2 = (param1 + (tokenUrl2 == null ? 0 : tokenUrl2.hashCode())) * 31;
        int scopesHash = (this.scopes.hashCode() + param2) * 31;
        String clientId2 = this.clientId;
        // The clientId term is added and multiplied first. The running value is then handed to
        // LayoutUtils.hashFlagged with 31 and pkce.
        int result_hashCode = LayoutUtils.hashFlagged((scopesHash + (clientId2 == null ? 0 : clientId2.hashCode())) * 31, 31, this.pkce);
        String redirectUri2 = this.redirectUri;
        int result_redirectUri = (result_hashCode + (redirectUri2 == null ? 0 : redirectUri2.hashCode())) * 31;
        TokenRequest credentialToken = this.exchange;
        // exchange is the last term and is not multiplied, which ends the chain.
        return result_redirectUri + (credentialToken == null ? 0 : credentialToken.hashCode());
    }

    public final String toString() {
        // Prints every field in constructor order, labelling presetId as id and algorithm as alg.
        return "CredentialPreset(id=" + this.presetId + ", type=" + this.type + ", alg=" + this.algorithm + ", fields=" + this.fields
                + ", jwtHeader=" + this.jwtHeader + ", claims=" + this.claims + ", defaultHosts=" + this.defaultHosts
                + ", authorizeUrl=" + this.authorizeUrl + ", tokenUrl=" + this.tokenUrl + ", scopes=" + this.scopes
                + ", clientId=" + this.clientId + ", pkce=" + this.pkce + ", redirectUri=" + this.redirectUri
                + ", exchange=" + this.exchange + ")";
    }
}
