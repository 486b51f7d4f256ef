package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import java.io.File;
import java.util.List;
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
        TestKeyStore.install(); // Robolectric has no AndroidKeyStore; an in-memory one holds the store's master key
        Context ctx = RuntimeEnvironment.getApplication();
        CredentialStore.appContext = ctx;
        reload();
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
}
