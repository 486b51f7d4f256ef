/*
 * Supplies the crypto and encoding steps used for sync and pairing: SHA-256 hex, unpadded
 * base64url, a 32-symbol base32, AES-GCM with the nonce stored ahead of the ciphertext,
 * HMAC-SHA256 and an HKDF built on it. deriveSyncKeys turns a 16-byte secret into four labelled
 * 32-byte keys, and decodeRecoveryCode recovers such a secret from a 28-character code whose last
 * two characters are a SHA-256 checksum. parsePairUri reads an id and a 16-byte key from a pairing
 * URI, and encryptPairing seals content under a key derived from a byte key, with the pairing id
 * as associated data. Checked security exceptions are rethrown unchanged through sneakyThrow.
 */
package cn.dalvovel.xbundleapp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String sha256Hex(byte[] b) {
        try {
            byte[] dig = MessageDigest.getInstance("SHA-256").digest(b);
            M4.j_2.d(dig, "digest(...)");
            char[] chars = new char[dig.length * 2];
            for (int i = 0; i < dig.length; i++) {
                byte v = dig[i];
                // Masking with 255 before the unsigned shift stops negative bytes from
                // sign-extending: byte 0xA7 (-89) becomes 167, which gives high nibble 10 ('a')
                // and low nibble 7, so "a7".
                chars[i * 2] = hexDigits[(v & 255) >>> 4];
                chars[i * 2 + 1] = hexDigits[v & 15];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException r) {
            throw sneakyThrow(r);
        }
    }

    /**
     * One shared generator serves randomBytes and, through it, the random AES-GCM nonces.
     */
    public static final SecureRandom random = new SecureRandom();

    public static byte[] randomBytes(int n) {
        byte[] r = new byte[n];
        random.nextBytes(r);
        return r;
    }

    public static byte[] utf8Bytes(String s) {
        M4.j_2.e(s, "s");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        M4.j_2.d(bytes, "getBytes(...)");
        return bytes;
    }

    public static String base64UrlEncode(byte[] b) {
        M4.j_2.e(b, "b");
        StringBuilder sb = new StringBuilder();
        int i;
        // Each full 3-byte group packs into 24 bits and emits four 6-bit characters; a tail of 1
        // byte adds 2 characters and a tail of 2 bytes adds 3, so 4 input bytes give 6 characters
        // and 16 bytes give 22.
        for (i = 0; i + 2 < b.length; i += 3) {
            int v = ((b[i] & 255) << 16) | ((b[i + 1] & 255) << 8) | (b[i + 2] & 255);
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 18) & 63));
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 12) & 63));
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 6) & 63));
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(v & 63));
        }
        // Remaining one or two bytes, written without padding.
        if (i < b.length) {
            int v = ((b[i] & 255) << 16) | ((i + 1 < b.length ? (b[i + 1] & 255) : 0) << 8);
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 18) & 63));
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 12) & 63));
            if (i + 1 < b.length) {
                sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((v >> 6) & 63));
            }
        }
        return sb.toString();
    }

    public static byte[] base64UrlDecode(String s) {
        M4.j_2.e(s, "s");
        // Trailing '=' padding is ignored.
        String t = U4.r_2.h1(s, '=');
        for (int j = 0; j < t.length(); j++) {
            char ch = t.charAt(j);
            // The exclusive upper bounds '[', '{' and ':' are the characters just after 'Z', 'z'
            // and '9', so only the 64 URL-safe symbols pass; '+' and '/' from standard base64 are
            // rejected.
            if (!((ch >= 'A' && ch < '[') || (ch >= 'a' && ch < '{') || (ch >= '0' && ch < ':') || ch == '-' || ch == '_')) {
                throw new IllegalArgumentException("bad base64url");
            }
        }
        // A leftover of one character holds only 6 bits, less than a byte, so no encoding produces
        // it; leftovers of 2 or 3 characters decode to 1 or 2 bytes.
        if (t.length() % 4 == 1) {
            throw new IllegalArgumentException("bad base64url");
        }
        // For unpadded input this size is exact: 6 characters give 18/4 = 4 bytes, and 7 give 21/4
        // = 5.
        byte[] out = new byte[(t.length() * 3) / 4];
        int k = 0;
        int i = 0;
        while (i < t.length()) {
            int a = U4.r_2.G0("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", t.charAt(i), 0, false, 6);
            int b = U4.r_2.G0("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", t.charAt(i + 1), 0, false, 6);
            // c and d are -1 in a short final group, and the bytes that would need them are
            // skipped.
            int c = i + 2 < t.length() ? U4.r_2.G0("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", t.charAt(i + 2), 0, false, 6) : -1;
            int d = i + 3 < t.length() ? U4.r_2.G0("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", t.charAt(i + 3), 0, false, 6) : -1;
            int k2 = k;
            out[k2] = (byte) ((a << 2) | (b >> 4));
            k2++;
            if (c != -1) {
                out[k2] = (byte) (((b & 15) << 4) | (c >> 2));
                k2++;
            }
            if (d != -1) {
                out[k2] = (byte) (((c & 3) << 6) | d);
                k2++;
            }
            k = k2;
            i += 4;
        }
        return out;
    }

    public static byte[] aesGcmEncrypt(byte[] key, byte[] plain, byte[] aad, byte[] nonce) {
        try {
            // A null nonce gets 12 fresh random bytes, and a nonce from the caller must be exactly
            // 12 bytes.
            byte[] iv = nonce != null ? nonce : randomBytes(12);
            if (!(iv.length == 12)) {
                throw new IllegalArgumentException("nonce must be 12 bytes");
            }
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            c.updateAAD(aad);
            // aesGcmDecrypt reads the nonce from the first 12 bytes of its input and decrypts the
            // rest, so this output goes there unchanged, with the same key and aad.
            return y4.j_2.g0(iv, c.doFinal(plain));
        } catch (GeneralSecurityException r) {
            throw sneakyThrow(r);
        }
    }

    public static byte[] aesGcmDecrypt(byte[] key, byte[] sealed, byte[] aad) {
        try {
            // 28 is the 12-byte nonce plus the 16-byte (128-bit) tag, which is the size sealing an
            // empty plaintext produces.
            if (!(sealed.length >= 28)) {
                throw new IllegalArgumentException("sealed too short");
            }
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            c.updateAAD(aad);
            // A wrong key, a wrong aad or altered bytes fail tag verification with
            // AEADBadTagException, which is rethrown as is.
            byte[] bytes = c.doFinal(sealed, 12, sealed.length - 12);
            M4.j_2.d(bytes, "doFinal(...)");
            return bytes;
        } catch (GeneralSecurityException r) {
            throw sneakyThrow(r);
        }
    }

    // ── Recovery code ─────────────────────────────────────────────────────
    public static String base32Encode(byte[] b) {
        StringBuilder sb = new StringBuilder();
        int bits = 0;
        int v = 0;
        for (byte x : b) {
            // The accumulator is masked to 13 bits, enough for up to 4 leftover bits plus the new
            // byte, so old bits never pile up; 5-bit groups come out high bits first.
            v = ((v << 8) | (x & 0xFF)) & 0x1FFF;
            bits += 8;
            while (bits >= 5) {
                sb.append("0123456789ABCDEFGHJKMNPQRSTVWXYZ".charAt((v >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        // A final group of fewer than 5 bits is padded with zeros on the right: 16 bytes (128
        // bits) give 25 full groups plus 3 bits, 26 characters in all.
        if (bits > 0) {
            sb.append("0123456789ABCDEFGHJKMNPQRSTVWXYZ".charAt((v << (5 - bits)) & 31));
        }
        return sb.toString();
    }

    // ── HKDF + keys ───────────────────────────────────────────────────────
    public static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            M4.j_2.e(data, "data");
            Mac m = Mac.getInstance("HmacSHA256");
            // An empty key is replaced by 32 zero bytes.
            m.init(new SecretKeySpec(key.length == 0 ? new byte[32] : key, "HmacSHA256"));
            byte[] bytes = m.doFinal(data);
            M4.j_2.d(bytes, "doFinal(...)");
            return bytes;
        } catch (GeneralSecurityException r) {
            throw sneakyThrow(r);
        }
    }

    /**
     * The key is p and the message is the constant "check"; the 32-byte MAC encodes to 43
     * characters.
     */
    public static String computeCheck(byte[] p) {
        return base64UrlEncode(hmacSha256(p, utf8Bytes("check")));
    }

    public static String signFields(byte[] key, String credId, Map<String, String> fields) {
        M4.j_2.e(credId, "credId");
        M4.j_2.e(fields, "fields");
        // Signing string: credId and a newline, then one line per key holding base64url(key), '.',
        // base64url(value), with a null value encoded as empty. base64url output has no '.' or
        // newline, so field text can't pose as a separator. Example: credId "c" with {a: "b"}
        // gives "c\nYQ.Yg\n". Keys follow the order y4.k_2.B0 returns.
        StringBuilder sb = new StringBuilder(credId);
        sb.append('\n');
        for (String k : (List<String>) y4.k_2.B0(fields.keySet())) {
            sb.append(base64UrlEncode(utf8Bytes(k)));
            sb.append('.');
            String v = fields.get(k);
            sb.append(base64UrlEncode(utf8Bytes(v != null ? v : "")));
            sb.append('\n');
        }

        String signingString = sb.toString();
        M4.j_2.d(signingString, "toString(...)");
        return base64UrlEncode(hmacSha256(key, utf8Bytes(signingString)));
    }

    public static byte[] decodeRecoveryCode(String input) throws MessageException, NoSuchAlgorithmException {
        M4.j_2.e(input, "input");
        // Whitespace, '-', '_' and '.' are removed and the rest is upper-cased before the length
        // check, so grouping and case in the typed code don't matter.
        Pattern compile = Pattern.compile("[\\s\\-_.]");
        M4.j_2.d(compile, "compile(...)");
        String replaceAll = compile.matcher(input).replaceAll("");
        M4.j_2.d(replaceAll, "replaceAll(...)");
        Locale locale = Locale.ROOT;
        String upperCase = replaceAll.toUpperCase(locale);
        M4.j_2.d(upperCase, "toUpperCase(...)");
        String replace = U4.z_2.u0(U4.z_2.u0(U4.z_2.u0(upperCase, 'O', '0'), 'I', '1'), 'L', '1');
        // 28 is 26 characters carrying the secret plus 2 checksum characters.
        if (replace.length() != 28) {
            throw new MessageException("sync_recovery_invalid");
        }
        String body = replace.substring(0, 26);
        M4.j_2.d(body, "substring(...)");
        ArrayList list = new ArrayList();
        int buffer = 0;
        int bits = 0;
        // Each character adds 5 bits and a byte is emitted once 8 are buffered; 26 characters
        // supply 130 bits, which gives 16 bytes and drops the last 2 bits. A character with a
        // negative index is rejected.
        for (int pos = 0; pos < body.length(); pos++) {
            char charAt = body.charAt(pos);
            int index = U4.r_2.G0("0123456789ABCDEFGHJKMNPQRSTVWXYZ", charAt, 0, false, 6);
            if (!(index >= 0)) {
                throw new MessageException("sync_recovery_invalid");
            }
            buffer = (buffer << 5) | index;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                list.add(Byte.valueOf((byte) ((buffer >> bits) & 255)));
            }
        }
        byte[] secret = y4.k_2.F0(list);
        if (!(secret.length == 16)) {
            throw new MessageException("sync_recovery_invalid");
        }
        byte[] dig = MessageDigest.getInstance("SHA-256").digest(secret);
        M4.j_2.d(dig, "digest(...)");
        // The checksum is the first two characters of the base32 form of the secret's SHA-256,
        // compared with the code's last two characters after the same normalization.
        String chk = base32Encode(dig).substring(0, 2);
        M4.j_2.d(chk, "substring(...)");
        String substring = replace.substring(26);
        M4.j_2.d(substring, "substring(...)");
        if (!chk.equals(substring)) {
            throw new MessageException("sync_recovery_checksum");
        }
        return secret;
    }

    public static SyncKey deriveSyncKeys(byte[] S) {
        M4.j_2.e(S, "S");
        if (!(S.length == 16)) {
            throw new IllegalArgumentException("S must be 16 bytes");
        }
        // All four keys share the secret and salt and differ only in the info label; they go to
        // SyncKey in the order enc, rid, check, fp.
        byte[] salt = utf8Bytes("numable-sync-v1");
        return new SyncKey(
            hkdf(S, salt, utf8Bytes("enc")),
            hkdf(S, salt, utf8Bytes("rid")),
            hkdf(S, salt, utf8Bytes("check")),
            hkdf(S, salt, utf8Bytes("fp"))
        );
    }

    public static byte[] buildMessage(String ts, int roundId, String rid) {
        M4.j_2.e(rid, "rid");
        // Fields are joined with newlines in the order ts, rid, roundId, which is not the
        // parameter order: ts "100", roundId 7 and rid "r" give "100\nr\n7".
        return utf8Bytes(ts + "\n" + rid + "\n" + roundId);
    }

    public static String formatWithDashes(String code28) {
        M4.j_2.e(code28, "code28");
        kotlin.collections.SlidingWindowKt.checkWindowSizeStep(4, 4);
        int step = 4;
        int length = code28.length();
        // The chunk count rounds up, so a 28-character code gives 7 groups of 4 and a 10-character
        // one gives groups of 4, 4 and 2; the groups go to y4.k_2.s0 with "-".
        int size = (length / step) + (length % step == 0 ? 0 : 1);
        ArrayList arrayList = new ArrayList(size);
        for (int i = 0; i >= 0 && i < length; i += step) {
            int end = i + step;
            arrayList.add(code28.subSequence(i, end >= 0 && end <= length ? end : length).toString());
        }
        return y4.k_2.s0(arrayList, "-", null, null, null, 62);
    }

    public static byte[] hkdf(byte[] ikm, byte[] salt, byte[] info) {
        M4.j_2.e(ikm, "ikm");
        // Extract step: the PRK is HMAC-SHA256 of ikm keyed by the salt, with an empty salt
        // replaced by 32 zero bytes.
        byte[] prk = hmacSha256((salt.length == 0) ? new byte[32] : salt, ikm);
        byte[] out = new byte[32];
        byte[] t = new byte[0];
        int counter = 1;
        int i = 0;
        // Expand step: each block is HMAC-SHA256 under the PRK of an input that y4.j_2.g0 builds
        // from the previous block, info and a one-byte counter starting at 1. Blocks are 32 bytes
        // and so is the output, so the loop runs once, with an empty previous block.
        while (i < 32) {
            t = hmacSha256(prk, y4.j_2.g0(y4.j_2.g0(t, info), new byte[]{(byte) counter}));
            System.arraycopy(t, 0, out, i, Math.min(t.length, 32 - i));
            i += t.length;
            counter++;
        }
        return out;
    }

    public static x4.f_2 parsePairUri(String text) {
        M4.j_2.e(text, "text");
        String s = U4.r_2.e1(text).toString();
        if (!U4.z_2.x0(s, "numable://app/sync-pair?", false)) {
            return null;
        }
        String q = U4.r_2.W0(s, '?', s);
        String p = null;
        String kEnc = null;
        // A pair is used only when its '=' comes after at least one key character; pairs without
        // '=' or starting with it are skipped. Keys other than p and k are ignored, and a repeated
        // key keeps its last value.
        for (String pair : (List<String>) U4.r_2.T0(q, new char[]{'&'})) {
            int eq = U4.r_2.G0(pair, '=', 0, false, 6);
            if (eq > 0) {
                String key = pair.substring(0, eq);
                M4.j_2.d(key, "substring(...)");
                String v = pair.substring(eq + 1);
                M4.j_2.d(v, "substring(...)");
                String decoded;
                try {
                    decoded = URLDecoder.decode(v, "UTF-8");
                } catch (UnsupportedEncodingException r) {
                    throw sneakyThrow(r);
                } catch (IllegalArgumentException r) {
                    return null;
                }
                if (key.equals("p")) {
                    p = decoded;
                } else if (key.equals("k")) {
                    kEnc = decoded;
                }
            }
        }
        if ((p == null || p.length() == 0) || kEnc == null || kEnc.length() == 0) {
            return null;
        }
        Object decodeResult;
        try {
            decodeResult = base64UrlDecode(kEnc);
        } catch (Throwable th) {
            decodeResult = x4.a_2.b(th);
        }
        // A base64url decode failure becomes a Result.Failure value and counts as no key. The key
        // must decode to exactly 16 bytes, which is 22 base64url characters.
        byte[] k = decodeResult instanceof kotlin.Result.Failure ? null : (byte[]) decodeResult;
        if (k == null || k.length != 16) {
            return null;
        }
        return new x4.f_2(p, k);
    }

    public static String encryptPairing(byte[] p, byte[] contentJson, String pairId, byte[] nonce) {
        M4.j_2.e(p, "P");
        M4.j_2.e(pairId, "pairId");
        // The wrap key comes from HKDF with salt "numable-pair-v1" and info "wrap", and pairId is
        // bound as AES-GCM associated data, so decryption needs the same P and pairId. A null
        // nonce gets a random one.
        byte[] wrapKey = hkdf(p, utf8Bytes("numable-pair-v1"), utf8Bytes("wrap"));
        return base64UrlEncode(aesGcmEncrypt(wrapKey, contentJson, utf8Bytes(pairId), nonce));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
