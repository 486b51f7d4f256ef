/*
 * Immutable account profile with sign-in fields, a publish flag and optional linked identities.
 * getDisplayLabel takes the first usable text among nickname, display name, login and email. It
 * then falls back to provider-specific or generic localized strings from StringResources.
 * isWeChatLinked answers true, false or null. copy rebuilds a user in which only nickname and
 * identities can change, chosen by bit flags.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import M4.Intrinsics;
import U4.r_2;
import U4.z_2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class User {
    public final String sub;
    public final String email;
    public final String login;
    public final String displayName;
    public final String avatarUrl;
    public final String provider;
    public final String nickname;
    public final boolean canPublish;
    public final List<Identity> identities;

    public User(String sub, String email, String login, String displayName, String avatarUrl, String provider, String nickname, boolean canPublish, List<Identity> identities) {
        this.sub = sub;
        this.email = email;
        this.login = login;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.provider = provider;
        this.nickname = nickname;
        this.canPublish = canPublish;
        this.identities = identities;
    }

    /**
     * Every field except nickname and identities is kept. Bit 64 of i keeps the old nickname over
     * str, and bit 256 keeps the old identities over list. For example, i = 64 with a new list
     * changes only identities, i = 320 changes nothing, and i = 0 replaces both, even with null.
     */
    public static User copy(User user, String str, List list, int i) {
        String sub = user.sub;
        String email = user.email;
        String login = user.login;
        String displayName = user.displayName;
        String avatarUrl = user.avatarUrl;
        String provider = user.provider;
        if ((i & 64) != 0) {
            str = user.nickname;
        }
        String str2 = str;
        boolean z = user.canPublish;
        if ((i & 256) != 0) {
            list = user.identities;
        }
        user.getClass();
        List identities = list;
        return new User(sub, email, login, displayName, avatarUrl, provider, str2, z, identities);
    }

    /**
     * True when the primary provider check passes or any identity's provider equals "wechat"
     * ignoring case.
     */
    public final Boolean isWeChatLinked() {
        if (z_2.s0(this.provider, "wechat")) {
            return true;
        }
        // A null list gives null, not false, while an empty list, or one with no match, gives
        // false.
        List<Identity> list = this.identities;
        if (list != null) {
            for (Identity identity : list) {
                if (identity.provider.equalsIgnoreCase("wechat")) {
                    return true;
                }
            }
            return false;
        }
        return null;
    }

    /**
     * Each candidate goes through r_2.e1 and is skipped when the result is empty, so a present but
     * empty value falls to the next source exactly as null does.
     */
    public final String getDisplayLabel(Context ctx) {
        Intrinsics.e(ctx, "ctx");
        String str = this.nickname;
        if (str != null) {
            str = r_2.e1(str).toString();
            if (str.length() <= 0) {
                str = null;
            }
            if (str != null) {
                return str;
            }
        }
        String str2 = this.displayName;
        if (str2 != null) {
            str2 = r_2.e1(str2).toString();
            if (str2.length() <= 0) {
                str2 = null;
            }
            if (str2 != null) {
                return str2;
            }
        }
        String str3 = this.login;
        if (str3 != null) {
            str3 = r_2.e1(str3).toString();
            if (str3.length() <= 0) {
                str3 = null;
            }
            if (str3 != null) {
                return str3;
            }
        }
        // The lower-cased copy serves only the relay test. The label comes from the original
        // casing through r_2.Z0, and an empty result falls through to the provider labels.
        String str4 = this.email;
        if (str4 != null) {
            String str5 = r_2.e1(str4).toString();
            if (str5.length() > 0) {
                String lowerCase = str5.toLowerCase(Locale.ROOT);
                Intrinsics.d(lowerCase, "toLowerCase(...)");
                // Apple's private relay addresses are not shown as names.
                if (z_2.r0(lowerCase, "@privaterelay.appleid.com", false)) {
                    str5 = null;
                }
            } else {
                str5 = null;
            }
            if (str5 != null) {
                String localPart = r_2.Z0(str5, '@', str5);
                if (localPart.length() > 0) {
                    return localPart;
                }
            }
        }
        // Provider names are compared in lower case under Locale.ROOT, so any casing of a known
        // provider matches and locale-specific case rules do not alter letters.
        String lowerCase2 = null;
        String str7 = this.provider;
        if (str7 != null) {
            lowerCase2 = str7.toLowerCase(Locale.ROOT);
            Intrinsics.d(lowerCase2, "toLowerCase(...)");
        }
        if (lowerCase2 != null) {
            switch (lowerCase2) {
                case "apple":
                    // apple, github and google share one format string that takes the provider's
                    // display name as its argument; wechat has its own string.
                    return String.format(StringResources.get(ctx, "login.providerUser"), Arrays.copyOf(new Object[]{"Apple"}, 1));
                case "github":
                    return String.format(StringResources.get(ctx, "login.providerUser"), Arrays.copyOf(new Object[]{"GitHub"}, 1));
                case "google":
                    return String.format(StringResources.get(ctx, "login.providerUser"), Arrays.copyOf(new Object[]{"Google"}, 1));
                case "wechat":
                    return StringResources.get(ctx, "login.wechatUser");
                default:
                    break;
            }
        }
        // Reached when every profile text is null or empty and the provider is null or
        // unrecognized.
        return StringResources.get(ctx, "login.signedIn");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof User)) return false;
        User u = (User) other;
        return Intrinsics.a(this.sub, u.sub)
                && Intrinsics.a(this.email, u.email)
                && Intrinsics.a(this.login, u.login)
                && Intrinsics.a(this.displayName, u.displayName)
                && Intrinsics.a(this.avatarUrl, u.avatarUrl)
                && Intrinsics.a(this.provider, u.provider)
                && Intrinsics.a(this.nickname, u.nickname)
                && this.canPublish == u.canPublish
                && Intrinsics.a(this.identities, u.identities);
    }

    @Override
    public final int hashCode() {
        // sub is read without a null check, so it must be non-null here. Each nullable field adds
        // 0 when null, in the order equals compares them.
        int i = this.sub.hashCode() * 31;
        String str = this.email;
        int i2 = (i + (str == null ? 0 : str.hashCode())) * 31;
        String login = this.login;
        int i3 = (i2 + (login == null ? 0 : login.hashCode())) * 31;
        String displayName = this.displayName;
        int i4 = (i3 + (displayName == null ? 0 : displayName.hashCode())) * 31;
        String avatarUrl = this.avatarUrl;
        int i5 = (i4 + (avatarUrl == null ? 0 : avatarUrl.hashCode())) * 31;
        String provider = this.provider;
        int i6 = (i5 + (provider == null ? 0 : provider.hashCode())) * 31;
        String nickname = this.nickname;
        // canPublish is folded in through LayoutUtils.hashWithBoolean before the identities hash
        // is added.
        int a = LayoutUtils.hashWithBoolean((i6 + (nickname == null ? 0 : nickname.hashCode())) * 31, 31, this.canPublish);
        List<Identity> list = this.identities;
        return a + (list != null ? list.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "User(sub=" + this.sub + ", email=" + this.email + ", login=" + this.login + ", displayName=" + this.displayName + ", avatarUrl=" + this.avatarUrl + ", provider=" + this.provider + ", nickname=" + this.nickname + ", canPublish=" + this.canPublish + ", identities=" + this.identities + ")";
    }
}
