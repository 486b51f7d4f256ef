package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 27: a bundle's credential is stored, bound to its slot, kept across loads and deleted with its secret. */
@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest {
    @Before
    public void setUp() {
        // Robolectric has no AndroidKeyStore; an in-memory one holds the store's master key.
        Security.addProvider(new Provider("AndroidKeyStore", 1.0, "test keystore") {
            {
                put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
                put("KeyGenerator.AES", MemoryKeyGenerator.class.getName());
            }
        });
        Context ctx = RuntimeEnvironment.getApplication();
        CredentialStore.appContext = ctx;
        reload();
    }

    @After
    public void tearDown() {
        Security.removeProvider("AndroidKeyStore");
    }

    private static void reload() {
        CredentialStore.initialized = false;
        CredentialStore.model = new XBCredentialStore$FileModel();
    }

    @Test
    public void aBoundCredentialIsUsableAcrossLoadsUntilDeleted() {
        CredentialEntry entry = CredentialStore.createEntry("bearer", "Weather", List.of("api.weather.example"), "sk-live-abcd1234", null, null);
        CredentialStore.bindCredential("b1", "apiKey", entry.getCredId());
        reload();
        CredentialEntry found = CredentialStore.findUsableEntry("b1", "apiKey");
        assertEquals("Weather", found.getLabel());
        assertEquals("sk-live-abcd1234", CredentialStore.readSecret(found.getCredId()));
        assertNull(CredentialStore.findUsableEntry("b2", "apiKey"));
        File secret = CredentialStore.secretFile(entry.getCredId());
        CredentialStore.deleteCredential(entry.getCredId());
        assertFalse(secret.exists());
        reload();
        assertNull(CredentialStore.findEntry("b1", "apiKey"));
        assertEquals(0, CredentialStore.listEntries().size());
    }

    @Test
    public void aBindingWhoseSecretIsGoneIsNotUsable() {
        CredentialEntry entry = CredentialStore.createEntry("token", "Mail", List.of(), "t0ken-5678", null, null);
        CredentialStore.bindCredential("b1", "token", entry.getCredId());
        CredentialStore.secretFile(entry.getCredId()).delete();
        assertEquals(entry.getCredId(), CredentialStore.findEntry("b1", "token").getCredId());
        assertNull(CredentialStore.findUsableEntry("b1", "token"));
    }

    public static final class MemoryKeyStore extends KeyStoreSpi {
        static final Map<String, Key> KEYS = new HashMap<>();

        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream out, char[] password) { }
        @Override public void engineLoad(InputStream in, char[] password) { }
    }

    public static final class MemoryKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(int keySize, SecureRandom random) { }

        @Override protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            MemoryKeyStore.KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }
}
