package app.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import com.google.crypto.tink.subtle.Random;
import security.KeyAliases;

/** Wrapper around Android Keystore APIs. */
public final class AndroidKeystore {

    /**
     * Loads the Android Keystore. A failure to load it is reported as an
     * {@link IllegalStateException}.
     */
    public AndroidKeystore()
            throws IOException,
                KeyStoreException,
                NoSuchAlgorithmException,
                CertificateException {
        // The field is assigned only after a successful load, so it never refers to an unloaded
        // keystore.
        KeyStore temp;
        try {
            temp = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded before any lookup and takes no stream or password,
            // hence null.
            temp.load(null);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        this.keyStore= temp;
    }

    /**
     * Creates a new key in Android Keystore. If the key already exists, this function does nothing.
     * Returns {@code true} if a key was created.
     */
    public static boolean createKeyIfAbsent(String keyAlias) throws GeneralSecurityException {
        try {
            AndroidKeystore ks = new AndroidKeystore();
            // The lock is static, so the check and the generation are atomic across all instances.
            // Without it two callers could both see the alias missing and both generate a key
            // under it.
            synchronized (lock) {
                if (!ks.containsKey(keyAlias)) {
                    generateAesKey(keyAlias);
                    return true;
                }
                return false;
            }
        } catch (Throwable thrown) {
            // Checked exceptions declared by the constructor are passed on unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public static void generateAesKey(String keyAlias)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
                NoSuchProviderException {
        // containsKey and getCipher map the alias the same way; all three must keep doing so or
        // lookups miss the generated key.
        keyAlias = KeyAliases.toKeystoreAlias(keyAlias);
        KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The key is usable only for encrypt and decrypt with AES-GCM, no padding and 256-bit
        // size.
        keyGen.init(
                new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(256)
                        .setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding")
                        .build());
        keyGen.generateKey();
    }



    /** Returns an AES-GCM cipher that uses an AES key in this keystore. */
    public final synchronized AesGcm getCipher(String keyAlias) throws GeneralSecurityException {
        AesGcm cipher = new AesGcm(KeyAliases.toKeystoreAlias(keyAlias), this.keyStore);

        // Encrypt and decrypt a 10-byte message with empty associated data to verify the key works.
        byte[] msg = Random.randBytes(10); // normal message, not empty.
        byte[] emptyAad = new byte[0]; // also empty.
        // Any exception from encrypt or decrypt propagates as is; only a wrong result is turned
        // into KeyStoreException.
        if (!Arrays.equals(msg, cipher.decrypt(cipher.encrypt(msg, emptyAad), emptyAad))) {
            throw new KeyStoreException(
                    "cannot use Android Keystore: encryption/decryption of non-empty message and"
                            + " empty aad returns an incorrect result");
        }
        return cipher;
    }

    public static final Object lock = new Object();
    public KeyStore keyStore;


    /** Returns true if there exists a key in this keystore with the given alias. */
    public final synchronized boolean containsKey(String keyAlias) throws GeneralSecurityException {
        keyAlias = KeyAliases.toKeystoreAlias(keyAlias);
        try {
            return keyStore.containsAlias(keyAlias);
        } catch (NullPointerException ex) {
            Log.w("c", "Keystore is temporarily unavailable, wait, reinitialize Keystore and try again.");
            // Wait briefly, reload the keystore and try once more.
            try {
                // Waits 0 to 39 ms: 40 times a value in [0, 1), truncated.
                Thread.sleep((int) (40 * Math.random()));
            } catch (InterruptedException handled) {
                // expected, retrying
                Thread.currentThread().interrupt();
            }
            try {
                // The reloaded keystore replaces the field, so later calls on this instance use it
                // too.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
            } catch (IOException e) {
                // Other failures from getInstance or load are already GeneralSecurityException
                // subtypes.
                throw new GeneralSecurityException(e);
            }
            // Only one retry; a second NullPointerException reaches the caller.
            return keyStore.containsAlias(keyAlias);
        }
    }

    /**
     * Rethrows any Throwable without wrapping, since the cast to a type variable makes the
     * compiler treat it as unchecked. The return type lets callers write "throw sneakyThrow(...)"
     * so the branch visibly ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
