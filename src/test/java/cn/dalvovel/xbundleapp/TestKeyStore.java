/*
 * Stands in for Android's key store in JVM tests by registering a provider named AndroidKeyStore
 * that maps the KeyStore and AES KeyGenerator services to two nested classes. Gen takes the alias
 * from the KeyGenParameterSpec given to init, and on generateKey it makes a 256-bit AES key with
 * SunJCE and records it in the shared KEYS map. Store reads and writes that same map, so keys live
 * only in memory. install must run before any code asks for the AndroidKeyStore provider.
 */
package cn.dalvovel.xbundleapp;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** Android's key store, which Robolectric lacks: AES keys made by alias and kept in memory (the sync key, sign-in and credential stores use it). */
final class TestKeyStore {
    /**
     * Static and concurrent, this map is shared by every Gen and Store instance, and since it is
     * never cleared here, keys outlive a single test.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private TestKeyStore() {
    }

    /**
     * The synchronized null check makes repeated or concurrent calls register the provider only
     * once.
     */
    static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Provider p = new Provider("AndroidKeyStore", "1.0", "test key store") { };
            // The JCA creates these classes by name through reflection, so they must be public
            // with no-argument constructors.
            p.put("KeyStore.AndroidKeyStore", Store.class.getName());
            p.put("KeyGenerator.AES", Gen.class.getName());
            Security.addProvider(p);
        }
    }

    public static final class Gen extends KeyGeneratorSpi {
        /**
         * Stays empty when init is called without a parameter spec.
         */
        private String alias = "";

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec fails this cast.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps the request off this provider's own KeyGenerator.AES entry.
                KeyGenerator g = KeyGenerator.getInstance("AES", "SunJCE");
                g.init(256);
                SecretKey k = g.generateKey();
                // Generating again under the same alias replaces the earlier key.
                KEYS.put(alias, k);
                return k;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias yields null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * Copies the key set first, so later map changes don't affect the enumeration.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing, because nothing is persisted and load(null) simply succeeds.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
