/*
 * Works out the credential status of an action in a package. It returns EMPTY when there is no
 * declaration or no usable stored entry. Otherwise it returns EXPIRED or BOUND together with a
 * string derived from a SHA-256 hash of the package, credential id and revision. That string
 * therefore changes whenever the id or the revision changes.
 */
package cn.dalvovel.xbundleapp;

import java.security.MessageDigest;
import java.util.HashMap;

import app.action.CredentialStatus;
import app.action.ActionStatus;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class CredentialStatusResolver {
    public final CredentialStatus resolveStatus(String pkg, String actionId) {
        try {
            String str;
            HashMap cache = BundleDeclarations.bundleCache;
            CredentialDecl declaration = BundleDeclarations.findDeclaration(pkg, actionId);

            CredentialStatus errorResult = CredentialStatus.EMPTY;
            if (declaration == null) {
                return errorResult;
            }

            com.google.gson.Gson gson = CredentialStore.json;
            CredentialEntry entry = CredentialStore.findUsableEntry(pkg, actionId);
            if (entry == null) {
                return errorResult;
            }

            ActionStatus status;
            // Only an explicit TRUE counts as expired, so a null invalid flag gives BOUND.
            if (Intrinsics.areEqual(entry.getInvalid(), Boolean.TRUE)) {
                status = ActionStatus.EXPIRED;
            } else {
                status = ActionStatus.BOUND;
            }
            String credId = entry.getCredId();
            Integer rev = entry.getRev();
            if (rev != null) {
                str = String.valueOf(rev.intValue());
            } else {
                // A missing revision hashes the same as revision 0.
                str = "0";
            }
            // For example, pkg "a", credId "c1" and rev 3 give the hashed text a|c1|3.
            String preImage = pkg + "|" + credId + "|" + str;

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = preImage.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] hashBytes = digest.digest(bytes);
            Intrinsics.checkNotNull(hashBytes);

            String hex = U4.r_2.c1(12, y4.j_2.f0(hashBytes, new FunctionDispatcher(25)));

            return new CredentialStatus(status, hex);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
