package app.keystore;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a key held by the Android Keystore under alias. A ciphertext is the 12-byte IV the
 * keystore chose, then the encrypted message with its 16-byte tag; the associated data is
 * authenticated, not stored.
 */
public final class AesGcm {
    public static final int IV_SIZE = 12;
    public static final int TAG_BITS = 128;
    public final Key key;

    public AesGcm(String alias, KeyStore keyStore) throws GeneralSecurityException {
        this.key = keyStore.getKey(alias, null);
        if (this.key == null) {
            throw new GeneralSecurityException("no key in the Android Keystore under " + alias);
        }
    }

    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        cipher.updateAAD(associatedData);
        byte[] sealed = cipher.doFinal(plaintext);
        byte[] iv = cipher.getIV();
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, Arrays.copyOf(ciphertext, IV_SIZE)));
        cipher.updateAAD(associatedData);
        return cipher.doFinal(ciphertext, IV_SIZE, ciphertext.length - IV_SIZE);
    }
}
