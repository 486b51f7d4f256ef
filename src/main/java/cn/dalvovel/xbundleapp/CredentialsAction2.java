/*
 * Runs one of three credential-screen actions through a(), chosen by mode. Mode 0 clears the
 * model's entries and bindings, saves them, deletes the matched vault files and the keystore
 * master key, then evicts the collected ids, notifies listeners, schedules a sync and rebuilds the
 * screen. Mode 1 opens the settings sheet for pro users and the paywall for everyone else. Any
 * other mode asks for confirmation first, and its confirm action is a new mode-0 instance on the
 * same activity.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CredentialsAction2 implements L4.a_2 {
    public final XBCredentialsActivity activity;
    public final int mode;

    public CredentialsAction2(int mode, XBCredentialsActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0: {
                XBCredentialsActivity xBCredentialsActivity = this.activity;
                Set boundIds;
                Set credIds;
                // Every step from reading the ids to deleting the key runs while holding
                // CredentialStore.lock, so other holders of that lock never see a half-cleared
                // model. Eviction, notification and the rebuild run after the lock is released.
                synchronized (CredentialStore.lock) {
                    CredentialStore.load();
                    XBCredentialStore$FileModel model = CredentialStore.model;
                    Iterable bindingKeys = model.getBindings().keySet();
                    ArrayList boundList = new ArrayList<>();
                    for (String key : (Iterable<String>) bindingKeys) {
                        List parts = U4.r_2.U0(key, new String[]{"|"}, 2, 2);
                        // A key is kept only when the call returns exactly two parts, and its
                        // first part is collected as a bound id. Keys giving any other count are
                        // skipped.
                        if (parts.size() != 2) {
                            parts = null;
                        }
                        String first;
                        if (parts != null) {
                            first = (String) parts.get(0);
                        } else {
                            first = null;
                        }
                        if (first != null) {
                            boundList.add(first);
                        }
                    }
                    // Both id sets have to be gathered before the clear below, because they are
                    // read from the model's own collections.
                    boundIds = y4.k_2.N0(boundList);
                    Iterable entries = model.getEntries();
                    ArrayList credList = new ArrayList<>(y4.m_2.a0(entries, 10));
                    for (CredentialEntry entry : (Iterable<CredentialEntry>) entries) {
                        credList.add(entry.getCredId());
                    }
                    credIds = y4.k_2.M0(credList);
                    model.getEntries().size();
                    // Clearing entries and bindings is persisted with save() before any file or
                    // key is removed.
                    model.getEntries().clear();
                    model.getBindings().clear();
                    CredentialStore.save();
                    Object sweepResult;
                    try {
                        File root = CredentialStore.rootDir;
                        // A missing root directory ends in a throw. The catch below turns it into
                        // a failed sweep result and a warning log, and the wipe continues.
                        if (root == null) {
                            M4.j_2.h("root");
                            throw null;
                        }
                        File[] files = root.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.isFile()) {
                                    String name = file.getName();
                                    // Each top-level file matched against "secret_" is deleted. An
                                    // id derived from its name using "secret_" and ".bin" is added
                                    // to credIds, so files that have no model entry are also
                                    // evicted later.
                                    if (U4.z_2.x0(name, "secret_", false)) {
                                        String fileName = file.getName();
                                        credIds.add(U4.r_2.Q0(U4.r_2.P0(fileName, "secret_"), ".bin"));
                                        file.delete();
                                    }
                                }
                            }
                            sweepResult = x4.u_2.a;
                        } else {
                            // A null listing, as listFiles returns for a non-directory or an I/O
                            // error, counts as no failure and logs nothing.
                            sweepResult = null;
                        }
                    } catch (Throwable e) {
                        sweepResult = x4.a_2.b(e);
                    }
                    // Sweep failures are only logged, and the master key is still deleted after
                    // them.
                    if (x4.h.a(sweepResult) != null) {
                        Log.w("XBCRED", "deleteAll: vault sweep failed");
                    }
                    Object keyResult;
                    try {
                        // Removes the "xb_credential_master" entry from the Android keystore. A
                        // failure here is logged and does not stop eviction, notification or the
                        // rebuild.
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        keyStore.deleteEntry("xb_credential_master");
                        keyResult = x4.u_2.a;
                    } catch (Throwable e) {
                        keyResult = x4.a_2.b(e);
                    }
                    if (x4.h.a(keyResult) != null) {
                        Log.w("XBCRED", "deleteAll: master key delete failed");
                    }
                }
                // Each collected id is evicted, whether it came from a model entry or a swept file
                // name.
                for (String credId : (Set<String>) credIds) {
                    ServiceAccountTokenProvider.evictCredential(credId);
                }
                // Listeners receive the bound ids captured before the clear. A sync tagged "cred"
                // is then scheduled.
                CredentialStore.notifyChanged(boundIds);
                SyncManager.scheduleSync("cred");
                xBCredentialsActivity.buildContent();
                return x4.u_2.a;
            }
            case 1: {
                XBCredentialsActivity ctx = this.activity;
                M4.j_2.e(ctx, "ctx");
                // Non-pro users are sent to the paywall for the "credentials" feature, and a debug
                // log records how many entries exist.
                if (AppHelper.isPro(ctx)) {
                    ctx.showSheet(new SettingsHolder(null));
                } else {
                    Log.d("XBPRO", "gate credentials used=" + CredentialStore.listEntries().size());
                    AppHelper.openPaywall(AppHelper.INSTANCE, ctx, "credentials", 4);
                }
                return x4.u_2.a;
            }
            default: {
                XBCredentialsActivity ctx2 = this.activity;
                int size = CredentialStore.listEntries().size();
                // With no entries there is nothing to confirm, so the screen is simply rebuilt.
                if (size == 0) {
                    ctx2.buildContent();
                } else {
                    // The entry count, as text, is put into the message template together with
                    // "{n}". For example, 3 entries puts "3" into the message. When
                    // SyncManager.isLinked(), the "cred.deleteAllSync" text is joined to the
                    // message with a newline.
                    String j = U4.z_2.v0(StringResources.getString(ctx2, "cred.deleteAllMsg"), "{n}", String.valueOf(size));
                    if (SyncManager.isLinked()) {
                        j = org.bouncycastle.jcajce.provider.digest.a_2.d(j, "\n", StringResources.getString(ctx2, "cred.deleteAllSync"));
                    }
                    // The confirm action is a new mode-0 instance, so the wipe runs only after the
                    // user confirms.
                    DialogViewsKt.showConfirmDialog(ctx2, StringResources.getString(ctx2, "cred.deleteAllTitle"), j, StringResources.getString(ctx2, "cred.cancel"), StringResources.getString(ctx2, "cred.deleteAllConfirm"), true, false, null, false, null, null, new CredentialsAction2(0, ctx2), 1984);
                }
                return x4.u_2.a;
            }
        }
    }
}
