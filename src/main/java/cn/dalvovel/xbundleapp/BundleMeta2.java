/*
 * Immutable record of twenty fields describing a bundle: id, title, version numbers, logo and
 * bundle URLs, size, sha256 string, lists of requirements, network entries, capabilities and
 * credentials, plus publishing and sharing details. equals compares every field, and hashCode
 * folds the fields in the same constructor order. A second constructor fills in defaults from a
 * bit mask and then delegates to the main one.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BundleMeta2 {
    public final long archiveSize;
    public final List<String> capabilities;
    public final String baseLang;
    /**
     * A list of raw Maps; unlike capabilities and requires, a null credentials list is allowed by
     * hashCode.
     */
    public final List<Map> credentials;
    public final String id;
    public final String logoUrl;
    public final int minEngine;
    public final List<String> network;
    public final List<String> requires;
    public final String sharedBy;
    public final String sha256;
    public final String shareSid;
    public final String shareRef;
    public final Long publishedAt;
    public final Publisher publisher;
    public final String bundleUrl;
    public final String tier;
    public final String title;
    public final String category;
    public final int version;

    /**
     * Stores every argument unchanged, mapping i to version, i2 to minEngine, str to logoUrl, j to
     * archiveSize, l to publishedAt, str2 to sharedBy, str3 to shareSid and str4 to shareRef. Only
     * baseLang is passed to M4.j_2.e before storing.
     */
    public BundleMeta2(String id, String title, int i, int i2, String str, long j, String bundleUrl, String sha256, List requires, List network, String tier, String category, Long l, Publisher publisher, List capabilities, List credentials, String baseLang, String str2, String str3, String str4) {
        M4.j_2.e(baseLang, "baseLang");
        this.id = id;
        this.title = title;
        this.version = i;
        this.minEngine = i2;
        this.logoUrl = str;
        this.archiveSize = j;
        this.bundleUrl = bundleUrl;
        this.sha256 = sha256;
        this.requires = requires;
        this.network = network;
        this.tier = tier;
        this.category = category;
        this.publishedAt = l;
        this.publisher = publisher;
        this.capabilities = capabilities;
        this.credentials = credentials;
        this.baseLang = baseLang;
        this.sharedBy = str2;
        this.shareSid = str3;
        this.shareRef = str4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BundleMeta2)) {
            return false;
        }
        BundleMeta2 bundleMeta2 = (BundleMeta2) obj;
        // All twenty fields take part: version, minEngine and archiveSize compare with ==, and
        // every other field goes through M4.j_2.a.
        return M4.j_2.a(this.id, bundleMeta2.id) && M4.j_2.a(this.title, bundleMeta2.title) && this.version == bundleMeta2.version && this.minEngine == bundleMeta2.minEngine && M4.j_2.a(this.logoUrl, bundleMeta2.logoUrl) && this.archiveSize == bundleMeta2.archiveSize && M4.j_2.a(this.bundleUrl, bundleMeta2.bundleUrl) && M4.j_2.a(this.sha256, bundleMeta2.sha256) && M4.j_2.a(this.requires, bundleMeta2.requires) && M4.j_2.a(this.network, bundleMeta2.network) && M4.j_2.a(this.tier, bundleMeta2.tier) && M4.j_2.a(this.category, bundleMeta2.category) && M4.j_2.a(this.publishedAt, bundleMeta2.publishedAt) && M4.j_2.a(this.publisher, bundleMeta2.publisher) && M4.j_2.a(this.capabilities, bundleMeta2.capabilities) && M4.j_2.a(this.credentials, bundleMeta2.credentials) && M4.j_2.a(this.baseLang, bundleMeta2.baseLang) && M4.j_2.a(this.sharedBy, bundleMeta2.sharedBy) && M4.j_2.a(this.shareSid, bundleMeta2.shareSid) && M4.j_2.a(this.shareRef, bundleMeta2.shareRef);
    }

    @Override
    public final int hashCode() {
        // The hash starts from id and title, then folds each field in constructor order,
        // multiplying the running value by 31 between fields.
        int iHashCode = j1.j_2.b(this.id.hashCode() * 31, 31, this.title);
        int iMix = A0.t_2.g(this.minEngine, A0.t_2.g(this.version, iHashCode, 31), 31);
        String str = this.logoUrl;
        // Fields that may be null (logoUrl, network, category, publishedAt, publisher,
        // credentials, sharedBy, shareSid and shareRef) add 0 when null. id, requires and
        // capabilities are dereferenced directly and must be non-null for hashing.
        int iHashCode2 = (iMix + (str == null ? 0 : str.hashCode())) * 31;
        int iHashCode3 = j1.j_2.b(j1.j_2.b(A0.t_2.i(this.archiveSize, iHashCode2, 31), 31, this.bundleUrl), 31, this.sha256);
        int iHashCode4 = (this.requires.hashCode() + iHashCode3) * 31;
        List network = this.network;
        int iHashCode5 = j1.j_2.b((iHashCode4 + (network == null ? 0 : network.hashCode())) * 31, 31, this.tier);
        String str2 = this.category;
        int iHashCode6 = (iHashCode5 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Long l = this.publishedAt;
        int iHashCode7 = (iHashCode6 + (l == null ? 0 : l.hashCode())) * 31;
        Publisher publisher = this.publisher;
        int iHashCode8 = (iHashCode7 + (publisher == null ? 0 : publisher.hashCode())) * 31;
        int iHashCode9 = (this.capabilities.hashCode() + iHashCode8) * 31;
        List arrayList = this.credentials;
        int iHashCode10 = j1.j_2.b((iHashCode9 + (arrayList == null ? 0 : arrayList.hashCode())) * 31, 31, this.baseLang);
        String str3 = this.sharedBy;
        int iHashCode11 = (iHashCode10 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.shareSid;
        int iHashCode12 = (iHashCode11 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.shareRef;
        return iHashCode12 + (str5 != null ? str5.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The text starts with "Meta(id=" and names every field in constructor order; the last
        // value and the closing parenthesis go to a_2.g along with the builder.
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Meta(id=").append(this.id).append(", title=")
                .append(this.title).append(", version=").append(this.version).append(", minEngine=").append(this.minEngine)
                .append(", logoUrl=").append(this.logoUrl).append(", archiveSize=").append(this.archiveSize)
                .append(", bundleUrl=").append(this.bundleUrl).append(", sha256=").append(this.sha256)
                .append(", requires=").append(this.requires).append(", network=").append(this.network)
                .append(", tier=").append(this.tier).append(", category=").append(this.category)
                .append(", publishedAt=").append(this.publishedAt).append(", publisher=").append(this.publisher)
                .append(", capabilities=").append(this.capabilities).append(", credentials=").append(this.credentials)
                .append(", baseLang=").append(this.baseLang).append(", sharedBy=").append(this.sharedBy)
                .append(", shareSid=").append(this.shareSid).append(", shareRef="), this.shareRef, ")");
    }

    // Bit 0x10000 selects the default base language, bit 0x80000 drops the share reference
    public BundleMeta2(String str, String str2, int i, int i2, String str3, long j, String str4, String str5, List list, List arrayList, String str6, String str7, Long l, Publisher publisher, List list2, List arrayList2, String str8, String str9, int i3) {
        // sharedBy and shareSid are always null when built through this constructor, and any other
        // mask bits are ignored. For example, a mask of 0x10000 replaces str8 with
        // I18nUtils.normalizeLocale(null) and keeps str9 as shareRef, while a mask of 0 keeps both
        // as given.
        this(str, str2, i, i2, str3, j, str4, str5, list, arrayList, str6, str7, l, publisher, list2, arrayList2, (i3 & 65536) != 0 ? I18nUtils.normalizeLocale(null) : str8, null, null, (i3 & 524288) != 0 ? null : str9);
    }
}
