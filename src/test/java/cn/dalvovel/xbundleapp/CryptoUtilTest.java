/*
 * CryptoUtil's helpers are checked against each other, the JDK and published test vectors. Byte
 * patterns from bytes() and hex() feed a pairing-link parse, opening the pairing box with an
 * HKDF-derived wrap key, and a base32 recovery code with a checksum. Base64url is checked against
 * the JDK, and HKDF, HMAC field signing and SHA-256 against fixed values.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Base64;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud sync: pairing link, pairing box, recovery code and the codecs and keys under them. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * Byte i is start + 37·i cut to 8 bits, so bytes(3, 250) gives 250, 31 and 68 as unsigned
     * values.
     */
    private static byte[] bytes(int n, int start) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (start + i * 37);
        return b;
    }

    /**
     * Reads two hex digits per byte; an odd last digit is dropped.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return b;
    }

    @Test
    public void pairLinkCarriesIdAndKeyThatOpenThePairingBox() throws Exception {
        byte[] key = bytes(16, 200);
        // Surrounding spaces are trimmed and p is percent-decoded, so "pair%2F1" yields the id
        // "pair/1".
        x4.f_2 pair = CryptoUtil.parsePairUri(" numable://app/sync-pair?p=pair%2F1&k=" + CryptoUtil.base64UrlEncode(key) + " ");
        assertEquals("pair/1", pair.a);
        assertArrayEquals(key, (byte[]) pair.b);
        String box = CryptoUtil.encryptPairing(key, CryptoUtil.utf8Bytes("{\"s\":1}"), "pair/1", null);
        // The wrap key is derived as the box's is, and the pair id is the associated data, so the
        // same box fails to open under "pair/2".
        byte[] wrap = CryptoUtil.hkdf(key, CryptoUtil.utf8Bytes("numable-pair-v1"), CryptoUtil.utf8Bytes("wrap"));
        byte[] sealed = CryptoUtil.base64UrlDecode(box);
        assertEquals("{\"s\":1}", new String(CryptoUtil.aesGcmDecrypt(wrap, sealed, CryptoUtil.utf8Bytes("pair/1")), "UTF-8"));
        assertThrows(Exception.class, () -> CryptoUtil.aesGcmDecrypt(wrap, sealed, CryptoUtil.utf8Bytes("pair/2")));
        // A 27-byte input is rejected as an argument error rather than as a failed decryption.
        assertThrows(IllegalArgumentException.class, () -> CryptoUtil.aesGcmDecrypt(wrap, new byte[27], new byte[0]));
    }

    @Test
    public void badPairLinksGiveNull() {
        String k = CryptoUtil.base64UrlEncode(bytes(16, 1));
        // Rejected in turn: another path, an empty p, a 15-byte key, a non-base64url character and
        // a cut-off escape.
        assertNull(CryptoUtil.parsePairUri("numable://app/other?p=x&k=" + k));
        assertNull(CryptoUtil.parsePairUri("numable://app/sync-pair?p=&k=" + k));
        assertNull(CryptoUtil.parsePairUri("numable://app/sync-pair?p=x&k=" + CryptoUtil.base64UrlEncode(bytes(15, 1))));
        assertNull(CryptoUtil.parsePairUri("numable://app/sync-pair?p=x&k=a*b"));
        assertNull(CryptoUtil.parsePairUri("numable://app/sync-pair?p=x%2&k=" + k)); // a cut-off escape
    }

    @Test
    public void recoveryCodeDecodesWithSeparatorsAndCaseAndChecksItsChecksum() throws Exception {
        byte[] secret = bytes(16, 7);
        // 16 bytes are 128 bits, which is 26 base32 characters without padding; two checksum
        // characters make 28.
        String code = CryptoUtil.base32Encode(secret)
                + CryptoUtil.base32Encode(java.security.MessageDigest.getInstance("SHA-256").digest(secret)).substring(0, 2);
        assertEquals(28, code.length());
        String typed = CryptoUtil.formatWithDashes(code).toLowerCase();
        // Formatting adds six dashes: 28 + 6 = 34.
        assertEquals(34, typed.length());
        assertArrayEquals(secret, CryptoUtil.decodeRecoveryCode(" " + typed + " "));
        // Changes only the last checksum character, so the failure is reported as a checksum
        // mismatch.
        String badSum = code.substring(0, 27) + (code.charAt(27) == '0' ? '1' : '0');
        MessageException e = assertThrows(MessageException.class, () -> CryptoUtil.decodeRecoveryCode(badSum));
        assertEquals("sync_recovery_checksum", e.message);
        // A 27-character code and a code starting with 'U' are both reported as invalid, not as a
        // checksum mismatch.
        e = assertThrows(MessageException.class, () -> CryptoUtil.decodeRecoveryCode(code.substring(1)));
        assertEquals("sync_recovery_invalid", e.message);
        e = assertThrows(MessageException.class, () -> CryptoUtil.decodeRecoveryCode("U" + code.substring(1)));
        assertEquals("sync_recovery_invalid", e.message);
    }

    @Test
    public void base64UrlHkdfAndSigningMatchTheStandards() {
        // Lengths 0 to 7 cover every remainder mod 3, so each unpadded tail shape is compared with
        // the JDK encoder.
        for (int n = 0; n <= 7; n++) {
            byte[] b = bytes(n, 250);
            String enc = CryptoUtil.base64UrlEncode(b);
            assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(b), enc);
            assertArrayEquals(b, CryptoUtil.base64UrlDecode(enc));
        }
        // Five characters cannot be a base64 length, and '+' and '/' belong to the standard
        // alphabet, not the URL one.
        assertThrows(IllegalArgumentException.class, () -> CryptoUtil.base64UrlDecode("AAAAA"));
        assertThrows(IllegalArgumentException.class, () -> CryptoUtil.base64UrlDecode("a+b/"));
        // RFC 5869 test case 1, first 32 bytes of OKM
        byte[] okm = CryptoUtil.hkdf(hex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b"), hex("000102030405060708090a0b0c"), hex("f0f1f2f3f4f5f6f7f8f9"));
        assertArrayEquals(hex("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf"), okm);
        byte[] key = bytes(32, 3);
        // The expected HMAC input is written out literally, so any change in how signFields lays
        // out the context and the fields breaks this check.
        assertEquals(CryptoUtil.base64UrlEncode(CryptoUtil.hmacSha256(key, CryptoUtil.utf8Bytes("c\nYQ.Yg\n"))),
                CryptoUtil.signFields(key, "c", Collections.singletonMap("a", "b")));
        // Standard SHA-256 digest of "abc", in lowercase hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoUtil.sha256Hex(CryptoUtil.utf8Bytes("abc")));
    }
}
