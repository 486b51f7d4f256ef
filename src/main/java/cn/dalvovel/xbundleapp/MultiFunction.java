/*
 * One-argument function that dispatches on a kind code and bundles many small callbacks. They
 * cover a token check, a file test, a path conversion, hex byte formatting and JSON fragment text.
 * They also build a DelegatingSession with credential and URL checks, a fixed negative URL verdict
 * and a JSON element descriptor. The rest are language tag tests and string keys for canvas image,
 * font, fallback and render assets. Kind 9 uses a kind 10 instance as its URL check while
 * WidgetHelpers.needsPrivacyConsent is true. Branches run only for side effects return x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One-argument function whose behaviour depends on kind. The XbApp constructor always yields kind
 * 9. Any kind above 19 takes the default branch, which expects an app.canvas2.RenderRequest.
 */
public final class MultiFunction implements L4.l_2 {
    public final int kind;

    public MultiFunction(int kind) {
        this.kind = kind;
    }

    public MultiFunction(XbApp app) {
        this.kind = 9;
    }

    @Override
    public final Object g(Object p1) {
        switch (this.kind) {
            case 0:
                // Kind 0 acts only on true and only once ProductCatalog.appContext is set. The
                // result of hasToken is discarded.
                if (((Boolean) p1).booleanValue()) {
                    Context context = ProductCatalog.appContext;
                    if (context != null) {
                        AuthSession.hasToken(context);
                    }
                }
                return x4.u_2.a;
            case 1:
                File file = (File) p1;
                M4.j_2.e(file, "it");
                // Kind 1 is true only for regular files, so directories give false.
                return file.isFile();
            case 2:
                M4.j_2.b((String) p1);
                return U4.z_2.u0((String) p1, File.separatorChar, '/');
            case 3:
                Object[] objArr = new Object[1];
                Byte b = (Byte) p1;
                objArr[0] = b;
                // Kinds 3 and 4 are identical and turn a byte into two lowercase hex digits. For
                // example, 10 gives "0a", and -1 gives "ff" because %x formats a negative Byte as
                // its unsigned 8-bit value.
                return String.format("%02x", Arrays.copyOf(objArr, 1));
            case 4:
                Object[] objArr2 = new Object[1];
                Byte b2 = (Byte) p1;
                objArr2[0] = b2;
                return String.format("%02x", Arrays.copyOf(objArr2, 1));
            case 5:
                Map.Entry entry = (Map.Entry) p1;
                M4.j_2.e(entry, "it");
                Object obj2 = entry.getKey();
                // Kind 5 builds one JSON member from a map entry: the key is wrapped in double
                // quotes as it stands, then comes a colon and the value text from
                // ExpiryBase.toJson.
                String valueJson = ExpiryBase.toJson(entry.getValue());
                return "\"" + obj2 + "\":" + valueJson;
            case 6:
                return ExpiryBase.toJson(p1);
            case 7:
                U4.l_2 match = (U4.l_2) p1;
                M4.j_2.e(match, "m");
                // Kind 7 reads the second element of the list from match.a(), parses it as a
                // double and multiplies it by ExpiryBase.scaleFactor. For example, "2" with a
                // factor of 1.5 gives "3.0". Text that is not a number throws
                // NumberFormatException.
                return String.valueOf(Double.parseDouble((String) ((java.util.List) match.a()).get(1)) * ExpiryBase.scaleFactor);
            case 8:
                Set<String> set = (Set) p1;
                M4.j_2.e(set, "bundleIds");
                Context context2 = XbApp.appContext;
                if (context2 != null) {
                    // Kind 8 refreshes each bundle id with type "bundle". It does nothing at all
                    // while XbApp.appContext is unset.
                    for (String bundleId : set) {
                        WidgetRefresher.refresh(context2, bundleId, null, "bundle", null, true, 64);
                    }
                }
                return x4.u_2.a;
            case 9:
                app.action.ActionContext actionContext = (app.action.ActionContext) p1;
                M4.j_2.e(actionContext, "ctx");
                app.action.L0_2 builder = new app.action.L0_2();
                // Kind 9 attaches a CredentialInjector only when bundleIdOf finds an id for the
                // context.
                String credentialId = BundleSupport.INSTANCE.bundleIdOf(actionContext);
                UrlCheckFunction fallbackCheck = null;
                builder.j = credentialId == null ? null : new CredentialInjector(credentialId, null);
                Object obj3 = actionContext.getSource();
                ItemSource itemSource = obj3 instanceof ItemSource ? (ItemSource) obj3 : null;
                List hosts;
                UrlCheckFunction hostCheck;
                // The redirect interceptor gets a host check, built with code 2, only when the
                // source is an ItemSource with a non-null item list. Otherwise its check is null.
                if (itemSource != null && (hosts = itemSource.getItems()) != null) {
                    hostCheck = new UrlCheckFunction(hosts, 2);
                } else {
                    hostCheck = null;
                }
                builder.k = new RedirectAuthInterceptor(hostCheck);
                Context context3 = XbApp.appContext;
                L4.l_2 urlCheck;
                // While consent is needed, kind 10 answers every URL. Otherwise the check uses the
                // source's items with code 1, or stays null when there is no item list.
                if (context3 != null && WidgetHelpers.needsPrivacyConsent(context3)) {
                    urlCheck = new MultiFunction(10);
                } else {
                    Object obj4 = actionContext.getSource();
                    ItemSource itemSource2 = obj4 instanceof ItemSource ? (ItemSource) obj4 : null;
                    if (itemSource2 != null) {
                        List items = itemSource2.getItems();
                        if (items != null) {
                            fallbackCheck = new UrlCheckFunction(items, 1);
                        }
                    }
                    urlCheck = fallbackCheck;
                }
                return new DelegatingSession(builder, urlCheck);
            case 10:
                String url = (String) p1;
                Object empty = "";
                M4.j_2.e(url, "url");
                // Kind 10 always returns false with NOT_DECLARED and carries only the page host. A
                // URL without a host, such as a relative path, gives an empty host.
                UrlRejectReason reason = UrlRejectReason.NOT_DECLARED;
                // An unparsable URL yields an empty host.
                Object host;
                try {
                    host = new URI(url).getHost();
                    if (host == null) {
                        host = "";
                    }
                } catch (Throwable e) {
                    host = x4.a_2.b(e);
                }
                String pageHost = (String) (!(host instanceof kotlin.Result.Failure) ? host : empty);
                return new NetVerdict(false, reason, pageHost);
            case 11:
                // Kind 11 only checks its receiver and declares no elements.
                M4.j_2.e((kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder) p1, "<this>");
                return x4.u_2.a;
            case 12:
                kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder descriptorBuilder = (kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder) p1;
                M4.j_2.e(descriptorBuilder, "$this$buildSerialDescriptor");
                DescriptorSupplier primitiveDescriptor = new DescriptorSupplier(7);
                // Kind 12 declares five elements in order, from JsonPrimitive to JsonArray. Their
                // descriptors come from DescriptorSupplier codes 7 to 11. Each element has no
                // annotations and is not optional.
                descriptorBuilder.element("JsonPrimitive", new m5.p_2(primitiveDescriptor), kotlin.collections.CollectionsKt.emptyList(), false);
                DescriptorSupplier nullDescriptor = new DescriptorSupplier(8);
                descriptorBuilder.element("JsonNull", new m5.p_2(nullDescriptor), kotlin.collections.CollectionsKt.emptyList(), false);
                DescriptorSupplier literalDescriptor = new DescriptorSupplier(9);
                descriptorBuilder.element("JsonLiteral", new m5.p_2(literalDescriptor), kotlin.collections.CollectionsKt.emptyList(), false);
                DescriptorSupplier objectDescriptor = new DescriptorSupplier(10);
                descriptorBuilder.element("JsonObject", new m5.p_2(objectDescriptor), kotlin.collections.CollectionsKt.emptyList(), false);
                DescriptorSupplier arrayDescriptor = new DescriptorSupplier(11);
                descriptorBuilder.element("JsonArray", new m5.p_2(arrayDescriptor), kotlin.collections.CollectionsKt.emptyList(), false);
                return x4.u_2.a;
            case 13:
                Map.Entry destructEntry = (Map.Entry) p1;
                M4.j_2.e(destructEntry, "<destruct>");
                String component1 = (String) destructEntry.getKey();
                kotlinx.serialization.json.JsonElement component2 = (kotlinx.serialization.json.JsonElement) destructEntry.getValue();
                StringBuilder sb = new StringBuilder();
                // Kind 13 writes the key as a quoted JSON string, then a colon and the element's
                // own text. For example, key a with value 1 gives "a":1.
                kotlinx.serialization.json.internal.StringOpsKt.printQuoted(sb, component1);
                sb.append(':');
                sb.append(component2);
                String resultString = sb.toString();
                M4.j_2.d(resultString, "toString(...)");
                return resultString;
            case 14:
                app.canvas2.ImageAsset imageAsset = (app.canvas2.ImageAsset) p1;
                M4.j_2.e(imageAsset, "asset");
                // Kind 14 joins id, size, stride and a hash of the pixels. For example, id p at
                // 4x2 with stride 16 gives "p:4x2:16:" followed by the hash.
                String hashPixel = app.canvas2.ElviNorUtils.hashKey(imageAsset.pixels);
                return imageAsset.id + ":" + imageAsset.width + "x" + imageAsset.height + ":" + imageAsset.stride + ":" + hashPixel;
            case 15:
                M4.j_2.e((String) p1, "lang");
                // Kinds 15 to 17 test a language tag. Kind 15 passes "zh-Hans" and true to
                // U4.z_2.x0. Kind 16 needs exactly "zh", and kind 17 accepts "zh-Hans" in any
                // letter case.
                return U4.z_2.x0((String) p1, "zh-Hans", true);
            case 16:
                M4.j_2.e((String) p1, "lang");
                return ((String) p1).equals("zh");
            case 17:
                M4.j_2.e((String) p1, "lang");
                return ((String) p1).equalsIgnoreCase("zh-Hans");
            case 18:
                app.canvas2.FontAsset fontAsset = (app.canvas2.FontAsset) p1;
                M4.j_2.e(fontAsset, "asset");
                String hashPixel2 = app.canvas2.ElviNorUtils.hashKey(fontAsset.bytes);
                // Kind 18 key takes the form token#faceIndex#hash, where the hash is of the font
                // bytes.
                return fontAsset.token + "#" + fontAsset.faceIndex + "#" + hashPixel2;
            case 19:
                app.canvas2.FallbackFontLink fallbackFontLink = (app.canvas2.FallbackFontLink) p1;
                M4.j_2.e(fallbackFontLink, "link");
                // Kind 19 writes the link as primaryToken->fallbackToken.
                return fallbackFontLink.primaryToken + "->" + fallbackFontLink.fallbackToken;
            default:
                app.canvas2.RenderRequest renderRequest = (app.canvas2.RenderRequest) p1;
                M4.j_2.e(renderRequest, "request");
                // The default branch hashes the document's JSON bytes in charset U4.a_2.a and
                // prefixes the output size, giving a key such as 300x200: followed by the hash.
                byte[] bytes1 = renderRequest.document.toJson().getBytes(U4.a_2.a);
                M4.j_2.d(bytes1, "getBytes(...)");
                String hashPixel3 = app.canvas2.ElviNorUtils.hashKey(bytes1);
                return renderRequest.outputWidth + "x" + renderRequest.outputHeight + ":" + hashPixel3;
        }
    }
}
