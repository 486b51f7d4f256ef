/*
 * Keeps credential entries and bundle-to-credential bindings in a JSON model under the app's files
 * directory, and stores each credential's secret in its own file encrypted with AES-GCM under a
 * key held in the Android Keystore. init must supply a context before load can do anything.
 * Methods that touch the model or the files call load first, and the model is read or changed
 * inside synchronized(lock). Mutators change the in-memory model under the lock and then call
 * save, which rewrites the whole JSON file. Afterwards they notify the listener with the affected
 * bundle ids and schedule a "cred" sync.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class CredentialStore {
	/**
	 * Receives the set of affected bundle ids from notifyChanged; while it is null, changes are
	 * not reported.
	 */
	public static MultiFunction listener;
	/**
	 * Set once by init; while it is null, load returns without marking initialized, so a later
	 * call tries again.
	 */
	public static volatile Context appContext;
	/**
	 * Monitor guarding model and the load step. Java monitors are reentrant, so save and load may
	 * be called while it is already held.
	 */
	public static final Object lock = new Object();
	public static final com.google.gson.Gson json = new com.google.gson.Gson();
	/**
	 * In-memory copy of credentials.json; starts empty and is replaced only by a model that load
	 * decoded.
	 */
	public static XBCredentialStore$FileModel model = new XBCredentialStore$FileModel();
	/**
	 * Set at the end of a load that had a context, after which load returns immediately.
	 */
	public static boolean initialized;
	/**
	 * The "credentials" directory under getFilesDir(); null until load has run with a context.
	 */
	public static File rootDir;

	// Loads credentials.json once; unreadable or invalid content falls back to an empty model.
	public static void load() {
		if (CredentialStore.initialized) {
			return;
		}
		Context ctx = CredentialStore.appContext;
		if (ctx == null) {
			return;
		}
		// Creating the directory here lets save and writeSecret create files directly inside it.
		File credRoot = new File(ctx.getFilesDir(), "credentials");
		credRoot.mkdirs();
		CredentialStore.rootDir = credRoot;
		Object objWrapped;
		try {
			File jsonFile = new File(CredentialStore.rootDir, "credentials.json");
			objWrapped = J4.m_2.S(jsonFile, U4.a_2.a);
		} catch (Throwable th) {
			objWrapped = x4.a_2.b(th);
		}
		// A result that is a kotlin.Result.Failure means the read threw. A missing file therefore leaves the
		// default empty model in place.
		String raw = (String) (objWrapped instanceof kotlin.Result.Failure ? null : objWrapped);
		// With no text, the default model stays. If the text fails to decode, or decodes to null
		// (Gson returns null for empty input), a fresh empty model is used instead.
		if (raw != null) {
			Object decodedWrapped;
			try {
				com.google.gson.Gson codec = CredentialStore.json;
				Class<XBCredentialStore$FileModel> type = XBCredentialStore$FileModel.class;
				decodedWrapped = (XBCredentialStore$FileModel) codec.fromJson(raw, type);
			} catch (Throwable th) {
				decodedWrapped = x4.a_2.b(th);
			}
			XBCredentialStore$FileModel decoded = (XBCredentialStore$FileModel) (decodedWrapped instanceof kotlin.Result.Failure ? null : decodedWrapped);
			if (decoded == null) {
				decoded = new XBCredentialStore$FileModel();
			}
			CredentialStore.model = decoded;
		}
		// This is set even when decoding failed, so the file is not read again and the next save
		// overwrites it with the current model.
		CredentialStore.initialized = true;
	}

	/**
	 * An empty set and a null listener both end the call without a callback.
	 */
	public static void notifyChanged(Set bundleIds) {
		if (bundleIds.isEmpty()) {
			return;
		}
		MultiFunction cb = CredentialStore.listener;
		if (cb != null) {
			cb.g(bundleIds);
		}
	}

	/**
	 * Serializes the whole model into credentials.json. Throwables are caught here, so callers
	 * never see a failed save.
	 */
	public static void save() {
		try {
			Object syncLock = CredentialStore.lock;
			synchronized (syncLock) {
				load();
			}
			File dir = CredentialStore.rootDir;
			// A null rootDir means load never had a context; both branches end in a throw that the
			// catch below absorbs, so nothing is written.
			if (dir == null) {
				M4.j_2.h("root");
				throw null;
			}
			File jsonFile = new File(dir, "credentials.json");
			com.google.gson.Gson codec = CredentialStore.json;
			load();
			String json = codec.toJson(CredentialStore.model);
			J4.m_2.Y(jsonFile, json);
		} catch (Throwable th) {
			x4.a_2.b(th);
		}
	}

	public static void init(Context ctx) {
		if (CredentialStore.appContext == null) {
			CredentialStore.appContext = ctx.getApplicationContext();
		}
	}

	public CredentialStore() {
	}

	/**
	 * The id is a random UUID, and the creation time is in seconds with a fraction (1500 ms
	 * becomes 1.5). A fresh id cannot appear in any binding yet, so no bundle is notified.
	 */
	public static CredentialEntry createEntry(String type, String label, List hosts, String secret, String keyJsonBlob, Map fields) {
		String maskTail = buildMask(secret, fields);
		String credId = UUID.randomUUID().toString();
		double createdTs = System.currentTimeMillis() / 1000.0;
		CredentialEntry entry = new CredentialEntry(credId, type, label, hosts, maskTail, createdTs, keyJsonBlob, fields, null, null);
		// The entry is added whatever writeSecret returns; if the write failed, hasSecret returns
		// false and findUsableEntry skips the entry.
		writeSecret(secret, entry.getCredId());
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model = CredentialStore.model;
			model.getEntries().add(entry);
			save();
		}
		SyncManager.scheduleSync("cred");
		return entry;
	}

	/**
	 * The order matters: the cached token is evicted, the secret file is deleted, the bound
	 * bundles are collected, and then the entry and every binding to it are removed and saved.
	 */
	public static void deleteCredential(String credId) {
		ServiceAccountTokenProvider.evictCredential(credId);
		try {
			File secretFile = secretFile(credId);
			secretFile.delete();
		} catch (Throwable th) {
			x4.a_2.b(th);
		}
		// This must run before the bindings are filtered below, or the notified set would be
		// empty.
		ArrayList pairs = bindingsFor(credId);
		ArrayList mapped = new ArrayList(y4.m_2.a0(pairs, 10));
		Iterator pairIter = pairs.iterator();
		while (pairIter.hasNext()) {
			// Field a holds the bundle-id half of each pair built in bindingsFor, so a bundle
			// bound through several declarations appears more than once here.
			mapped.add((String) ((x4.f_2) pairIter.next()).a);
		}
		Set bundles = y4.k_2.N0(mapped);
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model = CredentialStore.model;
			y4.q_2.e0(model.getEntries(), new KeyFilterPredicate(credId, 14));
			load();
			XBCredentialStore$FileModel model2 = CredentialStore.model;
			load();
			Map bindings = CredentialStore.model.getBindings();
			// Keeps each binding whose value is not credId, in insertion order. For example, {a|x:
			// c1, b|y: c2} with credId c1 leaves {b|y: c2}.
			AbstractMap filtered = new LinkedHashMap();
			for (Map.Entry entry : (Set<Map.Entry>) bindings.entrySet()) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (!M4.j_2.a(value, credId)) {
					filtered.put(key, value);
				}
			}
			Map mutableBindings = y4.w_2.P0(filtered);
			model2.setBindings(mutableBindings);
			save();
		}
		notifyChanged(bundles);
		SyncManager.scheduleSync("cred");
	}

	/**
	 * Returns false when no entry has credId or the secret cannot be written. The lock is released
	 * for the keystore and file work, so the entry may be gone by the second locked section; then
	 * only save runs.
	 */
	public static boolean updateCredential(String credId, String newSecret, Map extraFields) {
		boolean missing;
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			List entries = CredentialStore.model.getEntries();
			missing = true;
			if (!entries.isEmpty()) {
				Iterator iter = entries.iterator();
				while (iter.hasNext()) {
					if (M4.j_2.a(((CredentialEntry) iter.next()).getCredId(), credId)) {
						missing = false;
						break;
					}
				}
			}
		}
		if (missing) {
			return false;
		}
		ServiceAccountTokenProvider.evictCredential(credId);
		boolean secretOk = writeSecret(newSecret, credId);
		if (!secretOk) return false;
		Object syncLock2 = CredentialStore.lock;
		synchronized (syncLock2) {
			load();
			List entriesB = CredentialStore.model.getEntries();
			Iterator iter2 = entriesB.iterator();
			CredentialEntry entry = null;
			while (iter2.hasNext()) {
				CredentialEntry tmp = (CredentialEntry) iter2.next();
				if (M4.j_2.a(tmp.getCredId(), credId)) {
					entry = tmp;
					break;
				}
			}
			if (entry != null) {
				// A null extraFields keeps the existing fields; the mask is rebuilt from the new
				// secret and the resulting fields.
				if (extraFields != null) {
					entry.setFields(extraFields);
				}
				String maskTail = buildMask(newSecret, entry.getFields());
				entry.setMaskTail(maskTail);
				Integer rev = entry.getRev();
				// A missing revision counts as 0, so null becomes 1 and 3 becomes 4.
				entry.setRev((rev != null ? rev.intValue() : 0) + 1);
			}
			save();
		}
		ArrayList pairs = bindingsFor(credId);
		ArrayList mapped = new ArrayList(y4.m_2.a0(pairs, 10));
		Iterator pairIter = pairs.iterator();
		while (pairIter.hasNext()) {
			mapped.add((String) ((x4.f_2) pairIter.next()).a);
		}
		notifyChanged(y4.k_2.N0(mapped));
		SyncManager.scheduleSync("cred");
		return true;
	}

	/**
	 * Unlike updateCredential, this stores the caller's mask tail as given, leaves rev unchanged,
	 * notifies nobody and schedules no sync. The result of writeSecret is not checked.
	 */
	public static void updateTail(String credId, String newSecret, String newMaskTail) {
		writeSecret(newSecret, credId);
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model2 = CredentialStore.model;
			List entries = model2.getEntries();
			Iterator iter = entries.iterator();
			CredentialEntry entry = null;
			while (iter.hasNext()) {
				CredentialEntry tmp = (CredentialEntry) iter.next();
				if (M4.j_2.a(tmp.getCredId(), credId)) {
					entry = tmp;
					break;
				}
			}
			if (entry != null) {
				entry.setMaskTail(newMaskTail);
			}
			save();
		}
	}

	public static List<CredentialEntry> listEntries() {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			return y4.k_2.J0(CredentialStore.model.getEntries());
		}
	}

	/**
	 * Returns null when the declaration is unbound or when the bound credId matches no entry.
	 */
	public static CredentialEntry findEntry(String bundleId, String declId) {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model2 = CredentialStore.model;
			String credId = (String) model2.getBindings().get(bindingKey(bundleId, declId));
			if (credId == null) {
				return null;
			}
			load();
			XBCredentialStore$FileModel model3 = CredentialStore.model;
			List entries = model3.getEntries();
			Iterator iter = entries.iterator();
			CredentialEntry entry = null;
			while (iter.hasNext()) {
				CredentialEntry tmp = (CredentialEntry) iter.next();
				if (M4.j_2.a(tmp.getCredId(), credId)) {
					entry = tmp;
					break;
				}
			}
			return entry;
		}
	}

	// Returns the bound entry only when its encrypted secret is present on disk.
	public static CredentialEntry findUsableEntry(String bundleId, String declId) {
		CredentialEntry entry = findEntry(bundleId, declId);
		return entry == null || !hasSecret(entry.getCredId()) ? null : entry;
	}

	// Binding keys have the form bundleId|declId.
	public static String bindingKey(String bundleId, String declId) {
		return org.bouncycastle.jcajce.provider.digest.a_2.d(bundleId, "|", declId);
	}

	/**
	 * put replaces any earlier binding for the same key, so each bundleId|declId maps to one
	 * credential. credId is not checked against the entries.
	 */
	public static void bindCredential(String bundleId, String declId, String credId) {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model = CredentialStore.model;
			String key = bindingKey(bundleId, declId);
			model.getBindings().put(key, credId);
			save();
		}
		notifyChanged(m2.a_2.m0(bundleId));
		SyncManager.scheduleSync("cred");
	}

	public static void unbindCredential(String bundleId, String declId) {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model = CredentialStore.model;
			String key = bindingKey(bundleId, declId);
			model.getBindings().remove(key);
			save();
		}
		notifyChanged(m2.a_2.m0(bundleId));
		SyncManager.scheduleSync("cred");
	}

	/**
	 * Builds a (bundleId, declId) pair for each binding whose value equals credId by splitting the
	 * key on "|". Keys that do not yield exactly two parts are left out.
	 */
	public static ArrayList bindingsFor(String credId) {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			XBCredentialStore$FileModel model = CredentialStore.model;
			Map bindings = model.getBindings();
			ArrayList result = new ArrayList();
			for (Map.Entry entry : (Set<Map.Entry>) bindings.entrySet()) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				x4.f_2 pair = null;
				if (M4.j_2.a(value, credId)) {
					String[] delim = new String[]{"|"};
					List parts = U4.r_2.U0(key, delim, 2, 2);
					if (parts.size() == 2) {
						pair = new x4.f_2(parts.get(0), parts.get(1));
					}
				}
				if (pair != null) {
					result.add(pair);
				}
			}
			return result;
		}
	}

	/**
	 * Only an entry whose invalid flag is TRUE is changed: the flag is cleared, the model saved
	 * and the bound bundles notified. A null or false flag, or a missing entry, changes nothing.
	 */
	public static void revalidate(String credId) {
		boolean shouldNotify;
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
			List entries = CredentialStore.model.getEntries();
			Iterator iter = entries.iterator();
			CredentialEntry entry = null;
			while (iter.hasNext()) {
				CredentialEntry tmp = (CredentialEntry) iter.next();
				if (M4.j_2.a(tmp.getCredId(), credId)) {
					entry = tmp;
					break;
				}
			}
			if (entry == null) {
				shouldNotify = false;
			} else if (M4.j_2.a(entry.getInvalid(), Boolean.TRUE)) {
				entry.setInvalid(null);
				save();
				shouldNotify = true;
			} else {
				shouldNotify = false;
			}
		}
		if (shouldNotify) {
			ArrayList bundles = bindingsFor(credId);
			ArrayList mapped = new ArrayList(y4.m_2.a0(bundles, 10));
			Iterator iter2 = bundles.iterator();
			while (iter2.hasNext()) {
				mapped.add((String) ((x4.f_2) iter2.next()).a);
			}
			Set bundleSet = y4.k_2.N0(mapped);
			notifyChanged(bundleSet);
		}
	}

	/**
	 * Requires more than 12 bytes, the same minimum readSecret accepts. Any exception counts as no
	 * secret.
	 */
	public static boolean hasSecret(String credId) {
		Object existsWrapped;
		try {
			File file = secretFile(credId);
			existsWrapped = file.exists() && file.length() > 12L;
		} catch (Throwable th) {
			existsWrapped = x4.a_2.b(th);
		}
		return (Boolean) (existsWrapped instanceof kotlin.Result.Failure ? Boolean.FALSE : existsWrapped);
	}

	public static String readSecret(String credId) {
		Object readWrapped;
		Object decryptedWrapped;
		try {
			File secretFile = secretFile(credId);
			readWrapped = J4.m_2.R(secretFile);
		} catch (Throwable th) {
			readWrapped = x4.a_2.b(th);
		}
		byte[] blob = (byte[]) (readWrapped instanceof kotlin.Result.Failure ? null : readWrapped);
		if (blob == null) return null;
		// The first 12 bytes are the IV, so a blob of 12 bytes or fewer holds no ciphertext.
		if (blob.length <= 12) return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			SecretKey key = getMasterKey();
			// Mode 2 is DECRYPT_MODE and 128 is the tag length in bits. For a 40-byte blob, bytes
			// 0–11 are the IV and the remaining 28 go to doFinal. A wrong key or altered bytes
			// fail the tag check and produce null.
			GCMParameterSpec specParams = new GCMParameterSpec(128, blob, 0, 12);
			cipher.init(2, key, specParams);
			int bodyOffset = 12;
			byte[] pt = cipher.doFinal(blob, bodyOffset, blob.length - bodyOffset);
			decryptedWrapped = new String(pt, U4.a_2.a);
		} catch (Throwable th) {
			decryptedWrapped = x4.a_2.b(th);
		}
		String secretStr = (String) (decryptedWrapped instanceof kotlin.Result.Failure ? null : decryptedWrapped);
		return secretStr;
	}

	// Like readSecret, but propagates read and decryption failures.
	public static String readSecretOrThrow(String credId) {
		try {
			File file = secretFile(credId);
			// A missing file still returns null rather than throwing.
			if (!file.exists()) {
				return null;
			}
			byte[] blob = J4.m_2.R(file);
			if (blob.length <= 12) {
				throw new IllegalStateException("secret blob too short");
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(2, getMasterKey(), new GCMParameterSpec(128, blob, 0, 12));
			byte[] pt = cipher.doFinal(blob, 12, blob.length - 12);
			return new String(pt, U4.a_2.a);
		} catch (Throwable th) {
			// sneakyThrow always throws, so this throw statement never completes; its only use is
			// to tell the compiler the branch ends.
			throw sneakyThrow(th);
		}
	}

	// Stored layout: GCM IV followed by the ciphertext.
	public static boolean writeSecret(String secret, String credId) {
		Object resultWrapped;
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			Key key = getMasterKey();
			// Mode 1 is ENCRYPT_MODE. No IV is passed, so the provider generates one, and getIV
			// below reads it back for the stored prefix.
			cipher.init(1, key);
			byte[] plain = secret.getBytes(U4.a_2.a);
			byte[] ct = cipher.doFinal(plain);
			File file = secretFile(credId);
			byte[] iv = cipher.getIV();
			byte[] prefixed = y4.j_2.g0(iv, ct);
			J4.m_2.W(file, prefixed);
			resultWrapped = x4.u_2.a;
		} catch (Throwable th) {
			resultWrapped = x4.a_2.b(th);
		}
		Throwable err = x4.h.a(resultWrapped);
		if (err != null) {
			Log.w("XBCRED", "secret write failed for ".concat(U4.r_2.c1(8, credId)));
		}
		// True only when nothing was thrown while encrypting or writing.
		return !(resultWrapped instanceof kotlin.Result.Failure);
	}

	/**
	 * Calls load under the lock so that rootDir is set before the path is built.
	 */
	public static File secretFile(String credId) {
		Object syncLock = CredentialStore.lock;
		synchronized (syncLock) {
			load();
		}
		File dir = CredentialStore.rootDir;
		if (dir == null) {
			M4.j_2.h("root");
			throw null;
		}
		String safe = U4.z_2.v0(credId, "/", "_");
		String fileName = A0.t_2.p("secret_", safe, ".bin");
		return new File(dir, fileName);
	}

	/**
	 * The mask source is chosen in order: the keyId field, then client_email, then the secret
	 * itself.
	 */
	public static String buildMask(String secret, Map fields) {
		if (fields != null) {
			String kid = (String) fields.get("keyId");
			if (kid != null) {
				return U4.r_2.d1(4, kid);
			}
		}
		if (fields != null) {
			String raw = (String) fields.get("client_email");
			if (raw != null) {
				String at = "@";
				return U4.r_2.a1(raw, at, raw);
			}
		}
		return U4.r_2.d1(4, secret);
	}

	/**
	 * Returns the keystore key for this alias, generating a 256-bit AES key for GCM without
	 * padding on first use. Purpose 3 is encrypt plus decrypt. If the alias is ever lost, a new
	 * key is generated and older secret files no longer decrypt.
	 */
	public static SecretKey getMasterKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		ks.load(null);
		Key existing = ks.getKey("xb_credential_master", null);
		if (existing instanceof SecretKey) {
			return (SecretKey) existing;
		}
		KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
		KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("xb_credential_master", 3)
				.setBlockModes(new String[] { "GCM" })
				.setEncryptionPaddings(new String[] { "NoPadding" })
				.setKeySize(256)
				.build();
		keyGen.init(spec);
		SecretKey generated = keyGen.generateKey();
		return generated;
	}

	/**
	 * Because of erasure, the unchecked cast lets any Throwable, including checked exceptions,
	 * leave without a throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
