/*
 * Rewrites a follow-up request after a redirect so that bundle-declared credentials do not travel
 * to a different host. d first runs the optional URL check and aborts with an IOException keyed by
 * the verdict, then compares the lowercased hosts of the new and original URLs. When they differ,
 * it gathers header and query parameter names from every installed bundle's manifest, drops
 * matching headers, removes matching parameters from the URL, logs what was removed, and returns a
 * copy of the new request with those changes.
 */
package cn.dalvovel.xbundleapp;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class RedirectAuthInterceptor implements L4.q_2 {
    /**
     * May be null, in which case no URL check runs; otherwise its verdict for the new URL must be
     * ok or the redirect fails.
     */
    public final UrlCheckFunction rules;

    public RedirectAuthInterceptor(UrlCheckFunction urlCheckFunction) {
        this.rules = urlCheckFunction;
    }

    // On a redirect to another host, strips the credential headers and query parameters declared by bundles
    @Override
    public final Object d(Object obj, Object obj2, Object obj3) {
        try {
            Object createFailure;
            Object createFailure2;
            app.action.HttpRequest httpRequest = (app.action.HttpRequest) obj;
            Object chain = obj2;
            app.action.HttpRequest httpRequest2 = (app.action.HttpRequest) obj3;
            M4.j_2.e(httpRequest, "newReq");
            M4.j_2.e(chain, "<unused var>");
            M4.j_2.e(httpRequest2, "original");
            // The new request's URL serves both for the host comparison and as the base for query
            // stripping.
            String str2 = httpRequest.getUrl();
            UrlCheckFunction function = this.rules;
            if (function != null) {
                NetVerdict netVerdict = (NetVerdict) function.g(str2);
                if (!netVerdict.ok) {
                    throw new IOException(netVerdict.toKey());
                }
            }
            try {
                // A malformed URL becomes a value that the Result.Failure check below turns into
                // null instead of throwing; Locale.ROOT keeps lowercasing independent of device
                // language, so API.Example.com and api.example.com compare equal.
                String host = new URL(str2).getHost();
                if (host != null) {
                    createFailure = host.toLowerCase(Locale.ROOT);
                    M4.j_2.d(createFailure, "toLowerCase(...)");
                } else {
                    createFailure = null;
                }
            } catch (Throwable th) {
                createFailure = x4.a_2.b(th);
            }
            if (createFailure instanceof kotlin.Result.Failure) {
                createFailure = null;
            }
            String str3 = (String) createFailure;
            try {
                String host2 = new URL(httpRequest2.getUrl()).getHost();
                if (host2 != null) {
                    createFailure2 = host2.toLowerCase(Locale.ROOT);
                    M4.j_2.d(createFailure2, "toLowerCase(...)");
                } else {
                    createFailure2 = null;
                }
            } catch (Throwable th2) {
                createFailure2 = x4.a_2.b(th2);
            }
            if (createFailure2 instanceof kotlin.Result.Failure) {
                createFailure2 = null;
            }
            String str4 = (String) createFailure2;
            // An unknown new host strips nothing and returns the request object itself, as does a
            // same-host redirect; an unknown original host with a known new host counts as
            // different.
            if (str3 == null || str3.equals(str4)) {
                return httpRequest;
            }
            // The manifests are parsed again on each cross-host redirect; only declarations of
            // type header with a non-null headerName contribute.
            Iterable iterable = BundleRepo.bundles;
            ArrayList arrayList = new ArrayList();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                Iterable iterable2 = BundleDeclarations.parseManifest(((BundleInfo) it.next()).bundleId);
                ArrayList arrayList2 = new ArrayList();
                for (Object obj4 : iterable2) {
                    if (((CredentialDecl) obj4).type.equals("header")) {
                        arrayList2.add(obj4);
                    }
                }
                ArrayList arrayList3 = new ArrayList();
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    String str5 = ((CredentialDecl) it2.next()).headerName;
                    if (str5 != null) {
                        arrayList3.add(str5);
                    }
                }
                y4.q_2.d0(arrayList, arrayList3);
            }
            List distinct = y4.k_2.i0(arrayList);
            List plus = y4.k_2.y0(distinct, "Authorization");
            ArrayList arrayList4 = new ArrayList();
            Map map = httpRequest.getHeaders();
            Map linkedHashMap = null;
            // A null header map stays null in the copy instead of becoming empty; the
            // LinkedHashMap keeps surviving headers in the source map's iteration order.
            if (map != null) {
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String str6 = (String) entry.getKey();
                    boolean matched = false;
                    Iterator it3 = plus.iterator();
                    while (it3.hasNext()) {
                        // Each key is tested with U4.z_2.s0 against every entry of the list from
                        // y4.k_2.y0; on the first hit the key is recorded for the log and left out
                        // of the copied map.
                        if (U4.z_2.s0((String) it3.next(), str6)) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        arrayList4.add(str6);
                    }
                    if (!matched) {
                        linkedHashMap2.put(entry.getKey(), entry.getValue());
                    }
                }
                linkedHashMap = linkedHashMap2;
            }
            // A second pass over the bundles collects parameter names from declarations of type
            // query with a non-null paramName.
            Iterable iterable3 = BundleRepo.bundles;
            ArrayList arrayList5 = new ArrayList();
            Iterator it4 = iterable3.iterator();
            while (it4.hasNext()) {
                Iterable parseManifest = BundleDeclarations.parseManifest(((BundleInfo) it4.next()).bundleId);
                ArrayList arrayList6 = new ArrayList();
                Iterator it5 = parseManifest.iterator();
                while (true) {
                    Iterator it6 = it5;
                    if (!it6.hasNext()) {
                        break;
                    }
                    Object next = it6.next();
                    if (((CredentialDecl) next).type.equals("query")) {
                        arrayList6.add(next);
                    }
                    it5 = it6;
                }
                ArrayList arrayList7 = new ArrayList();
                Iterator it7 = arrayList6.iterator();
                while (it7.hasNext()) {
                    String str7 = ((CredentialDecl) it7.next()).paramName;
                    if (str7 != null) {
                        arrayList7.add(str7);
                    }
                }
                y4.q_2.d0(arrayList5, arrayList7);
            }
            List distinct2 = y4.k_2.i0(arrayList5);
            String str8 = str2;
            // With no declared query names, or when Uri.parse fails, str8 stays the original URL
            // string.
            if (true != distinct2.isEmpty()) {
                Object parse;
                try {
                    parse = Uri.parse(str2);
                } catch (Throwable th3) {
                    parse = x4.a_2.b(th3);
                }
                if (parse instanceof kotlin.Result.Failure) {
                    parse = null;
                }
                Uri uri = (Uri) parse;
                if (uri != null) {
                    Set queryParameterNames = uri.getQueryParameterNames();
                    M4.j_2.d(queryParameterNames, "getQueryParameterNames(...)");
                    if (true != queryParameterNames.isEmpty()) {
                        boolean hasCredential = false;
                        Iterator it8 = queryParameterNames.iterator();
                        while (it8.hasNext()) {
                            if (distinct2.contains((String) it8.next())) {
                                hasCredential = true;
                                break;
                            }
                        }
                        // The URL is rebuilt only when a declared name is present, so a URL
                        // without credentials keeps its exact original encoding and parameter
                        // order.
                        if (hasCredential) {
                            // Kept parameters are re-appended name by name with all their values,
                            // so ?token=a&page=2&x=1&page=3 with token declared becomes
                            // ?page=2&page=3&x=1.
                            Uri.Builder clearQuery = uri.buildUpon().clearQuery();
                            Iterable queryParameterNames2 = uri.getQueryParameterNames();
                            M4.j_2.d(queryParameterNames2, "getQueryParameterNames(...)");
                            Iterator it9 = queryParameterNames2.iterator();
                            while (true) {
                                Iterator it10 = it9;
                                if (!it10.hasNext()) {
                                    break;
                                }
                                String str9 = (String) it10.next();
                                if (true == distinct2.contains(str9)) {
                                    // The question mark prefix sets query names apart from header
                                    // names in the log line.
                                    arrayList4.add("?" + str9);
                                    it9 = it10;
                                } else {
                                    Iterable queryParameters = uri.getQueryParameters(str9);
                                    M4.j_2.d(queryParameters, "getQueryParameters(...)");
                                    Iterator it11 = queryParameters.iterator();
                                    while (it11.hasNext()) {
                                        clearQuery.appendQueryParameter(str9, (String) it11.next());
                                    }
                                    it9 = it10;
                                }
                            }
                            str8 = clearQuery.build().toString();
                        }
                    }
                }
            }
            // Logs under tag XBCRED only when something was removed, naming the original host, the
            // new host and the removed names; an unknown original host prints as a question mark.
            if (true != arrayList4.isEmpty()) {
                if (str4 == null) {
                    str4 = "?";
                }
                StringBuilder sb = new StringBuilder("redirect ");
                sb.append(str4);
                sb.append(" \u2192 ");
                sb.append(str3);
                sb.append(" stripped ");
                sb.append(y4.k_2.s0(arrayList4, ",", null, null, null, 62));
                Log.i("XBCRED", sb.toString());
            }
            // Method, query parameter map, body, content type, timeout and credential come from
            // the new request unchanged; only the URL and header map are replaced.
            return httpRequest.copy(str8, httpRequest.getMethod(), httpRequest.getQueryParameters(), linkedHashMap, httpRequest.getBody(), httpRequest.getContentType(), httpRequest.getTimeoutSeconds(), httpRequest.getCredential());
        } catch (Throwable thrown) {
            // The IOException from the URL check and any other throwable reach the caller with
            // their original type, though d declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
