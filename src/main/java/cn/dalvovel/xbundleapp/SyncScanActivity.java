/*
 * Runs a full-screen QR scanner that asks for camera permission, shows a live BarcodeView beneath
 * a drawn scan frame, and routes each decoded text through a chain of link parsers. onCreate
 * builds the view layers and either starts the camera or requests permission. onResume, onPause
 * and onRequestPermissionsResult keep the camera and the frame animation in step with the
 * lifecycle. handleScanResult tries an upgrade link, a TV pairing link, a login link, a board
 * link, a pair URI and a dev-session URL in that order. decodeQrCode reads QR text from an image
 * URI for pictures picked from the gallery.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeView;

import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SyncScanActivity extends Activity {
    public static final int DEFAULT = 0, classFlag = 0;
    /**
     * Scan overlay whose scanning flag and animator are driven by showPermissionDenied, onPause
     * and onResume. Like scanContainer, hint and deniedBox, it is assigned in onCreate, and
     * reading it before then throws through the uninitialized-property checks below.
     */
    public ScanFrameView frame;
    public FrameLayout scanContainer;
    public TextView hint;
    public LinearLayout deniedBox;
    /**
     * Null until startCamera runs. A non-null value also marks that the camera view exists, so
     * startCamera adds at most one.
     */
    public BarcodeView barcodeView;
    /**
     * True while a camera permission request started by onCreate is pending. It keeps onResume
     * from starting the camera, and onRequestPermissionsResult ignores results while it is false.
     */
    public boolean requestingPermission;
    /**
     * Set when a scan has been acted on or the editor reports success. Only handleScanResult
     * clears it again, and only when it meets unrecognised text.
     */
    public boolean scanHandled;
    /**
     * Time in ms of the last not-recognised toast, used by the 2500 ms throttle in
     * handleScanResult.
     */
    public long lastToastTime;
    /**
     * Display density, 1.0 until onCreate reads the real value. Every dp size here is multiplied
     * by it, e.g. 24 dp at density 3.0 is 72 px.
     */
    public float density = 1.0f;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int matchParent = -1;
    public final int wrapContent = -2;
    /**
     * Request codes that tell results apart in onRequestPermissionsResult and onActivityResult.
     */
    public final int requestCamera = 23717;
    public final int requestPickImage = 23718;
    public final int requestEditor = 23719;
    /**
     * qrMode and editorMode are read through getValue as Boolean flags. They choose the denied
     * text, the hint, and whether the manual input button exists.
     */
    public final x4.j_2 qrMode = new x4.j_2(new SyncScanCallback(this, 0));
    public final x4.j_2 editorMode = new x4.j_2(new SyncScanCallback(this, 1));

    /**
     * Returns the QR text found in the image at uri, or null if the image cannot be opened or
     * decoded or holds no QR code. The image is opened twice: first only to read its bounds, then
     * to decode it downsampled. Exceptions thrown outside the per-binarizer decode attempts,
     * checked ones included, escape unchanged via sneakyThrow. The method does content-resolver IO
     * and repeated decoding, so it belongs off the main thread.
     */
    public final String decodeQrCode(Uri uri) {
        Object decoded;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            InputStream openInputStream = getContentResolver().openInputStream(uri);
            if (openInputStream != null) {
                try {
                    BitmapFactory.decodeStream(openInputStream, null, options);
                } catch (Throwable error) {
                    // closeFinally closes the stream and attaches any close failure to the
                    // original error before it is rethrown.
                    CloseableKt.closeFinally(openInputStream, error);
                    throw error;
                }
                CloseableKt.closeFinally(openInputStream, null);
            }
            // Downsample until the longer side is at most 1600 px
            int max = Math.max(options.outWidth, options.outHeight);
            // Example: a 4000x3000 image gives max 4000. Both 4000/1 and 4000/2 exceed 1600, but
            // 4000/4 = 1000 does not, so sampleSize ends at 4 and the decode is about 1000x750.
            // Doubling keeps the value a power of two. If the bounds stay non-positive, the loop
            // does not run and the full image is decoded.
            int sampleSize = 1;
            while (max / sampleSize > 1600) {
                sampleSize *= 2;
            }
            // A fresh stream is needed because the bounds pass already consumed and closed the
            // first one.
            InputStream openInputStream2 = getContentResolver().openInputStream(uri);
            Bitmap bitmap = null;
            if (openInputStream2 != null) {
                try {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeStream(openInputStream2, null, options2);
                } catch (Throwable error) {
                    CloseableKt.closeFinally(openInputStream2, error);
                    throw error;
                }
                CloseableKt.closeFinally(openInputStream2, null);
            }
            // A null stream or an undecodable image ends here with null rather than an exception.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies the ARGB pixels out so the bitmap can be recycled at once. The array holds
            // width*height ints, e.g. 1000*750 = 750000.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            // The hints limit the reader to QR codes and ask it to try harder. The same map is
            // reused for every attempt.
            Map hints = y4.w_2.H0(new Pair[]{
                    new Pair(DecodeHintType.POSSIBLE_FORMATS, com.bumptech.glide.c_2.H(BarcodeFormat.QR_CODE)),
                    new Pair(DecodeHintType.TRY_HARDER, Boolean.TRUE)});
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // Try hybrid, global histogram and inverted binarization in turn
            Iterator it = ((List<GlobalHistogramBinarizer>) y4.l_2.V(new GlobalHistogramBinarizer[]{
                    new HybridBinarizer(source), new GlobalHistogramBinarizer(source),
                    new HybridBinarizer(new InvertedLuminanceSource(source))})).iterator();
            while (it.hasNext()) {
                try {
                    // Each attempt uses a fresh MultiFormatReader. When no code is found, decode
                    // throws. The throw is caught and turned into a failure value, so the loop
                    // moves on to the next binarizer.
                    decoded = new MultiFormatReader().decode(new BinaryBitmap((GlobalHistogramBinarizer) it.next()), hints);
                } catch (Throwable error) {
                    decoded = ResultKt.createFailure(error);
                }
                if (decoded instanceof kotlin.Result.Failure) {
                    decoded = null;
                }
                Result result = (Result) decoded;
                String text = result != null ? result.getText() : null;
                // The first binarizer that yields text wins, and later ones are not tried.
                if (text != null) {
                    return text;
                }
            }
            // Reached only after all three binarizers failed.
            return null;
        } catch (Throwable error) {
            // Rethrows via sneakyThrow without wrapping. The declared RuntimeException is never
            // actually returned.
            throw sneakyThrow(error);
        }
    }

    /**
     * Builds a tappable, centred icon whose bitmap is drawn at 24 dp and which calls onClick on
     * each tap. The description becomes the view's content description for accessibility services.
     * The caller sets the button's size through layout params.
     */
    public final ImageView createIconButton(String icon, String description, final Function0 onClick) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageBitmap(WidgetHelpers.createIconBitmap(this, icon, (int) (this.density * 24), -1));
        imageView.setContentDescription(description);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onClick.invoke();
            }
        });
        return imageView;
    }

    /**
     * Acts on one scanned or decoded text. It first marks the scan handled and pauses the view,
     * then tries each link kind in turn, and the first match starts the next screen. Unrecognised
     * text undoes the pause, may show a toast, and returns without finishing. Every other path
     * finishes with result code -1, unless the text is a dev-session URL. view may be null, in
     * which case pausing and resuming are skipped.
     */
    public final void handleScanResult(BarcodeView view, String text) {
        LinkInfo linkInfo;
        this.scanHandled = true;
        if (view != null) {
            view.pause();
        }
        // Passed, wrapped, to BundleClient.startSession as its callback. It is used only on the
        // dev-session path.
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(18, this);
        // Exact match only: the upgrade deep link opens the upgrade screen, and nothing else is
        // parsed.
        if (Intrinsics.areEqual(U4.r_2.e1(text).toString(), "demolink://app/mine?section=pro")) {
            AppHelper.openUpgrade(AppHelper.INSTANCE, this, "", 4);
        } else {
            U4.o_2 idPattern = ValidationPatterns.idPattern;
            Object parsed;
            try {
                // A parse failure becomes a failure value and then a null uri, so malformed text
                // falls through to the other parsers instead of throwing.
                parsed = new URI(U4.r_2.e1(text).toString());
            } catch (Throwable error) {
                parsed = ResultKt.createFailure(error);
            }
            URI uri = (URI) (parsed instanceof kotlin.Result.Failure ? null : parsed);
            if (uri != null) {
                String scheme = uri.getScheme();
                // Scheme and host are lowered with Locale.ROOT, so an upper-case scheme or host
                // still matches on any device locale.
                String lowerCase = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                if (Intrinsics.areEqual(lowerCase, "https")) {
                    String host = uri.getHost();
                    String lowerCase2 = host != null ? host.toLowerCase(Locale.ROOT) : null;
                    if (Intrinsics.areEqual(lowerCase2, "links.demolink.example")) {
                        // An explicit port or a user-info part rejects the link, so only the bare
                        // host is accepted.
                        if ((uri.getPort() != -1) || uri.getRawUserInfo() != null) {
                            linkInfo = null;
                        } else if (!Intrinsics.areEqual(uri.getRawPath(), "/tv")) {
                            linkInfo = null;
                        } else {
                            // The fragment carries t (TV id), k (key) and n (display name)
                            String rawFragment = uri.getRawFragment();
                            String tvId = null;
                            String key = null;
                            String name = null;
                            // The fragment is split on '&'. A piece with no '=', or one starting
                            // with '=', is skipped, and a repeated field keeps its last value.
                            // Example: t=abc&k=XYZ&n=Living%20Room gives tvId abc, key XYZ and a
                            // URL-decoded name.
                            for (String part : (List<String>) U4.r_2.T0(rawFragment != null ? rawFragment : "", new char[]{'&'})) {
                                int separator = U4.r_2.G0(part, '=', 0, false, 6);
                                if (separator > 0) {
                                    String value = part.substring(separator + 1);
                                    String field = part.substring(0, separator);
                                    // The hash switch only routes. Each branch confirms with
                                    // equals, so only the exact field names t, k and n are read
                                    // and any other field is ignored.
                                    int hashCode = field.hashCode();
                                    if (hashCode != 107) {
                                        if (hashCode != 110) {
                                            if (hashCode == 116 && field.equals("t")) {
                                                tvId = value;
                                            }
                                        } else if (field.equals("n")) {
                                            Object decodedName;
                                            try {
                                                // A malformed escape makes the decode throw. That
                                                // leaves name null instead of failing the whole
                                                // link.
                                                decodedName = URLDecoder.decode(U4.z_2.v0(value, "+", "%2B"), "UTF-8");
                                            } catch (Throwable error) {
                                                decodedName = ResultKt.createFailure(error);
                                            }
                                            if (decodedName instanceof kotlin.Result.Failure) {
                                                decodedName = null;
                                            }
                                            name = (String) decodedName;
                                        }
                                    } else if (field.equals("k")) {
                                        key = value;
                                    }
                                }
                            }
                            // tvId and key must both be present and match their
                            // ValidationPatterns. Otherwise the text is not treated as a TV link.
                            if (tvId != null && ValidationPatterns.idPattern.e(tvId) && key != null && ValidationPatterns.keyPattern.e(key)) {
                                Object decodedKey;
                                try {
                                    SecureRandom secureRandom = CryptoUtil.random;
                                    // The key must base64url-decode to exactly 32 bytes. A decode
                                    // error or any other length yields no link.
                                    decodedKey = CryptoUtil.base64UrlDecode(key);
                                } catch (Throwable error) {
                                    decodedKey = ResultKt.createFailure(error);
                                }
                                byte[] keyBytes = (byte[]) (decodedKey instanceof kotlin.Result.Failure ? null : decodedKey);
                                if (keyBytes != null) {
                                    if (!(keyBytes.length == 32)) {
                                        keyBytes = null;
                                    }
                                    if (keyBytes != null) {
                                        String displayName = null;
                                        if (name != null) {
                                            String trimmed = U4.r_2.e1(name).toString();
                                            // A name that is empty at this point is dropped,
                                            // giving a null display name rather than an empty one.
                                            if (trimmed != null && trimmed.length() <= 0) {
                                                trimmed = null;
                                            }
                                            if (trimmed != null) {
                                                displayName = U4.r_2.c1(40, trimmed);
                                            }
                                        }
                                        linkInfo = new LinkInfo(keyBytes, tvId, displayName);
                                    } else {
                                        linkInfo = null;
                                    }
                                } else {
                                    linkInfo = null;
                                }
                            } else {
                                linkInfo = null;
                            }
                        }
                    } else {
                        linkInfo = null;
                    }
                } else {
                    linkInfo = null;
                }
            } else {
                linkInfo = null;
            }
            if (linkInfo != null) {
                // BoardStore is initialised before getActiveBoardId is read for the intent below.
                BoardStore.init(this);
                long currentTimeMillis = System.currentTimeMillis();
                String tvId = linkInfo.tvId;
                byte[] key = linkInfo.key;
                String name = linkInfo.name;
                // The new pairing record is stamped with the current time in ms.
                List newRecords = com.bumptech.glide.c_2.H(new TvPairRecord(tvId, key, name, currentTimeMillis));
                Iterable records = ThemeSettings.readPairs(this);
                ArrayList otherRecords = new ArrayList();
                // Earlier records with the same tvId are filtered out before the list is saved
                // together with the new record.
                for (Object obj : records) {
                    if (!((TvPairRecord) obj).tvId.equals(tvId)) {
                        otherRecords.add(obj);
                    }
                }
                ThemeSettings.savePairs(this, new ArrayList(y4.k_2.z0(newRecords, otherRecords)));
                // Opens the TV send screen with the active board id and the paired TV id.
                startActivity(new Intent(this, (Class<?>) TvSendActivity.class).putExtra("board", BoardStore.getActiveBoardId()).putExtra("tv", tvId));
            } else {
                // Not a TV link, so the login-link parser is tried next. A payload starts the
                // login flow.
                Payload payload = QrLoginApi.INSTANCE.parseLoginLink(text);
                if (payload != null) {
                    QrLoginApi.INSTANCE.startLoginActivity(this, payload);
                } else {
                    com.google.gson.Gson lock = BoardResolver.lock;
                    com.google.gson.Gson gson = ReplicaManager.gson;
                    // A board link is recognised either as a replicate link or by this URI check.
                    // The check takes https on the links host with path "/b" or "/b/", or the
                    // demolink scheme with host "app". Host and path are compared as returned,
                    // without the Locale.ROOT lowering used for the TV link.
                    boolean boardLink = ReplicaManager.INSTANCE.parseReplicaId(text) != null;
                    // The URI forms are checked only if the replicate-link check failed.
                    if (!boardLink) {
                        Object parsedBoard;
                        try {
                            parsedBoard = Uri.parse(U4.r_2.e1(text).toString());
                        } catch (Throwable error) {
                            parsedBoard = ResultKt.createFailure(error);
                        }
                        Uri boardUri = (Uri) (parsedBoard instanceof kotlin.Result.Failure ? null : parsedBoard);
                        if (boardUri != null) {
                            String boardScheme = boardUri.getScheme();
                            if ("https".equals(boardScheme)) {
                                boardLink = Intrinsics.areEqual(boardUri.getHost(), "links.demolink.example")
                                        && (Intrinsics.areEqual(boardUri.getPath(), "/b")
                                        || Intrinsics.areEqual(boardUri.getPath(), "/b/"));
                            } else if ("demolink".equals(boardScheme) && Intrinsics.areEqual(boardUri.getHost(), "app")) {
                                List<String> pathSegments = boardUri.getPathSegments();
                                boardLink = Intrinsics.areEqual(y4.k_2.n0(pathSegments), "board");
                            }
                        }
                    }
                    // Neither board form matched, so a pair URI is tried, then a dev-session URL.
                    if (!boardLink) {
                        SecureRandom secureRandom = CryptoUtil.random;
                        if (CryptoUtil.parsePairUri(text) != null) {
                            // The raw text is passed as the pair extra, and fromScan marks where
                            // it came from.
                            startActivity(new Intent(this, (Class<?>) SyncActivity.class).putExtra("pair", text).putExtra("fromScan", true));
                        } else {
                            Triple xbdevUrl = BundleClient.parseXbdevUrl(text);
                            if (xbdevUrl != null) {
                                String host = (String) xbdevUrl.getFirst();
                                int port = ((Number) xbdevUrl.getSecond()).intValue();
                                String token = (String) xbdevUrl.getThird();
                                // The triple carries host, port and token in that order. The
                                // activity is not finished here, and the final check below skips
                                // finish for this case too.
                                BundleClient.startSession(host, port, token, new CallbackDispatcher(callbackDispatcher, this));
                            } else {
                                // Unrecognised text clears scanHandled and resumes the view
                                // so later scans are handled again. The error toast is throttled
                                // to one per 2500 ms.
                                this.scanHandled = false;
                                if (view != null) {
                                    view.resume();
                                }
                                long currentTimeMillis = System.currentTimeMillis();
                                if (currentTimeMillis - this.lastToastTime > 2500) {
                                    this.lastToastTime = currentTimeMillis;
                                    ExpiryBase.showToast(this, StringResources.get(this, "qr.notNumable"), MessageLevel.ERROR);
                                }
                                return;
                            }
                        }
                    } else {
                        // Board links are handed to MainActivity as a VIEW intent carrying the
                        // parsed URI.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(U4.r_2.e1(text).toString()), this, MainActivity.class).addFlags(603979776));
                    }
                }
            }
        }
        // Reached by every path except the unrecognised one. A dev-session URL is parsed again
        // here and keeps the activity open. Everything else reports result code -1 and finishes.
        if (BundleClient.parseXbdevUrl(text) == null) {
            setResult(-1);
            finish();
        }
    }

    /**
     * The cast fails if getValue yields anything but a Boolean.
     */
    public final boolean isQrMode() {
        return ((Boolean) this.qrMode.getValue()).booleanValue();
    }

    /**
     * Switches between the camera-denied panel and the normal scan state. denied=true shows the
     * panel and hides the hint with INVISIBLE, so its space stays reserved. It also stops the
     * frame's scanning state; false does the reverse. It needs the views built by onCreate and
     * throws if called earlier.
     */
    public final void showPermissionDenied(boolean denied) {
        LinearLayout linearLayout = this.deniedBox;
        int visibility = View.VISIBLE;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deniedBox");
            throw null;
        }
        linearLayout.setVisibility(denied ? View.VISIBLE : View.GONE);
        TextView textView = this.hint;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hint");
            throw null;
        }
        if (denied) {
            visibility = View.INVISIBLE;
        }
        textView.setVisibility(visibility);
        ScanFrameView scanFrameView = this.frame;
        if (scanFrameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("frame");
            throw null;
        }
        scanFrameView.scanning = !denied;
        // Redraws so the new scanning state shows at once.
        scanFrameView.invalidate();
    }

    /** True when the device has any camera (front, back or external). */
    public final boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature("android.hardware.camera.any");
    }

    /**
     * Creates the camera view once and starts continuous decoding. A repeat call returns early
     * because barcodeView is already set, so onCreate, onResume and the permission callback can
     * all call it. It also hides a denied panel left from an earlier refusal.
     */
    public final void startCamera() {
        if (this.barcodeView != null) {
            return;
        }
        showPermissionDenied(false);
        BarcodeView barcodeView = new BarcodeView(this);
        FrameLayout frameLayout = this.scanContainer;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scanContainer");
            throw null;
        }
        // scanContainer was added to root before the frame, overlay and top bar, so the camera
        // preview stays beneath them.
        frameLayout.addView(barcodeView, new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        this.barcodeView = barcodeView;
        // Each decoded barcode is handed to SyncSnapshotBuilderKt.onBarcodeResult along with this
        // activity.
        barcodeView.decodeContinuous(result -> SyncSnapshotBuilderKt.onBarcodeResult(this, result));
        barcodeView.resume();
    }

    /**
     * Handles two requests. From the editor, result code -1 marks the scan handled, reports
     * editorConnected and finishes. Result code 1 finishes without setting a result, and any other
     * code keeps the scanner open. A picked image's URI goes to a TaskRunnable2 on a new thread,
     * off the main thread. A cancelled pick, missing data or a null URI does nothing.
     */
    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestEditor) {
            if (resultCode == -1) {
                this.scanHandled = true;
                setResult(-1, new Intent().putExtra("editorConnected", true));
                finish();
                return;
            } else {
                if (resultCode == 1) {
                    finish();
                    return;
                }
                return;
            }
        }
        if (requestCode == this.requestPickImage && resultCode == -1 && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                new Thread(new TaskRunnable2(5, this, imageUri)).start();
            }
        }
    }

    /**
     * Builds the whole screen in code, layered bottom to top: a black root, the camera container,
     * the scan frame, an overlay with the denied panel and hint, the top bar, and in editor mode a
     * manual input button. It then requests window insets and either starts the camera or asks for
     * camera permission. The answer to that request arrives in onRequestPermissionsResult.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Density must be read before any dp size below is computed.
        this.density = getResources().getDisplayMetrics().density;
        Activity activity = this;
        SystemBarStyler.apply(activity, Boolean.TRUE, 4);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(-16777216);
        FrameLayout container = new FrameLayout(activity);
        this.scanContainer = container;
        root.addView(container, new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        int stroke = (int) (3 * this.density);
        int corner = (int) (24 * this.density);
        int matchParent = this.matchParent;
        // The square scan frame is 240 dp wide with a 3 dp stroke and 24 dp corners, e.g. 480, 6
        // and 48 px at density 2.0.
        ScanFrameView scanFrameView = new ScanFrameView(this, (int) (240 * this.density), stroke, corner, Color.parseColor("#6FE8BE"));
        this.frame = scanFrameView;
        root.addView(scanFrameView, new FrameLayout.LayoutParams(matchParent, matchParent));
        FrameLayout overlay = new FrameLayout(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setVisibility(View.GONE);
        linearLayout.setPadding((int) (16 * this.density), 0, (int) (16 * this.density), 0);
        TextView deniedText = new TextView(activity);
        // The QR denied text is used only in QR mode outside editor mode. Every other combination
        // uses the editor text.
        deniedText.setText(StringResources.get(activity, (isQrMode() && !((Boolean) this.editorMode.getValue()).booleanValue()) ? "qr.cameraDenied" : "editor.cameraDenied"));
        deniedText.setTextSize(13.0f);
        deniedText.setTextColor(-1275068417);
        deniedText.setGravity(Gravity.CENTER);
        deniedText.setLineSpacing((int) (2 * this.density), 1.0f);
        linearLayout.addView(deniedText);
        TextView settingsButton = new TextView(activity);
        settingsButton.setText(StringResources.get(activity, "qr.openSettings"));
        settingsButton.setTextSize(15.0f);
        settingsButton.setTextColor(Color.parseColor("#6FE8BE"));
        settingsButton.setTypeface(settingsButton.getTypeface(), Typeface.BOLD);
        settingsButton.setGravity(Gravity.CENTER);
        settingsButton.setPadding((int) (16 * this.density), (int) (10 * this.density), (int) (16 * this.density), (int) (10 * this.density));
        settingsButton.setClickable(true);
        // The settings button gets its own click listener, which also receives the button.
        settingsButton.setOnClickListener(new SettingsClickListener(settingsButton, this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams.topMargin = (int) (8 * this.density);
        linearLayout.addView(settingsButton, layoutParams);
        this.deniedBox = linearLayout;
        // The denied panel fills a 240 dp square, the same size as the scan frame.
        overlay.addView(linearLayout, new FrameLayout.LayoutParams((int) (240 * this.density), (int) (240 * this.density), 17));
        TextView hintView = new TextView(activity);
        // Editor mode takes priority for the hint, then QR mode, otherwise the sync hint is used.
        hintView.setText(StringResources.get(activity, ((Boolean) this.editorMode.getValue()).booleanValue() ? "qr.editorTip" : isQrMode() ? "qr.scanHint" : "sync.scanHint"));
        hintView.setTextSize(14.0f);
        hintView.setTextColor(-1275068417);
        hintView.setGravity(Gravity.CENTER);
        this.hint = hintView;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.matchParent, this.wrapContent, 17);
        layoutParams2.topMargin = (int) (148 * this.density);
        layoutParams2.leftMargin = (int) (24 * this.density);
        layoutParams2.rightMargin = (int) (24 * this.density);
        overlay.addView(hintView, layoutParams2);
        root.addView(overlay, new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        FrameLayout topBar = new FrameLayout(activity);
        topBar.setPadding((int) (8 * this.density), (int) (4 * this.density), (int) (8 * this.density), 0);
        // Close sits on the leading edge and photos on the trailing edge.
        topBar.addView(createIconButton("x", StringResources.get(activity, "common.close"), new SyncScanCallback(this, 2)), new FrameLayout.LayoutParams((int) (44 * this.density), (int) (44 * this.density), Gravity.START));
        topBar.addView(createIconButton("image", StringResources.get(activity, "qr.photos"), new SyncScanCallback(this, 3)), new FrameLayout.LayoutParams((int) (44 * this.density), (int) (44 * this.density), Gravity.END));
        root.addView(topBar, new FrameLayout.LayoutParams(this.matchParent, this.wrapContent, 48));
        TextView manualInput = null;
        // The manual input button exists only in editor mode. Otherwise manualInput stays null,
        // and the insets listener receives null.
        if (((Boolean) this.editorMode.getValue()).booleanValue()) {
            TextView manualInputButton = new TextView(activity);
            manualInputButton.setText(StringResources.get(activity, "editor.manualInput"));
            manualInputButton.setTextSize(15.0f);
            manualInputButton.setTextColor(Color.parseColor("#6FE8BE"));
            // API 28 and later get a semi-bold weight, and older versions fall back to bold.
            manualInputButton.setTypeface(Build.VERSION.SDK_INT >= 28 ? fonts.FontWeights.semiBold(Typeface.DEFAULT) : Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            manualInputButton.setGravity(Gravity.CENTER);
            manualInputButton.setPadding((int) (16 * this.density), (int) (10 * this.density), (int) (16 * this.density), (int) (10 * this.density));
            manualInputButton.setClickable(true);
            manualInputButton.setOnClickListener(new SettingsClickListener(this));
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(this.wrapContent, this.wrapContent, 81);
            layoutParams3.bottomMargin = (int) (14 * this.density);
            root.addView(manualInputButton, layoutParams3);
            manualInput = manualInputButton;
        }
        // The insets listener receives the top bar, the overlay and the optional button.
        // requestApplyInsets after setContentView asks for insets to be dispatched to root.
        InsetsPaddingListener insetsPaddingListener = new InsetsPaddingListener(topBar, this, overlay, manualInput);
        WeakHashMap weakHashMap = N.N_2.a;
        N.F_2.l(root, insetsPaddingListener);
        setContentView(root);
        androidx.core.view.ViewCompat.requestApplyInsets(root);
        // If permission is already granted (0), the camera starts now. Otherwise
        // requestingPermission is set before the request, so onResume leaves camera start to
        // onRequestPermissionsResult.
        if (checkSelfPermission("android.permission.CAMERA") == 0) {
            startCamera();
        } else {
            this.requestingPermission = true;
            requestPermissions(new String[]{"android.permission.CAMERA"}, this.requestCamera);
        }
    }

    /**
     * Pauses the camera if it exists and stops the frame animation, both of which onResume
     * restarts. frame is required here, so this throws if onCreate did not build it.
     */
    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        BarcodeView barcodeView = this.barcodeView;
        if (barcodeView != null) {
            barcodeView.pause();
        }
        ScanFrameView scanFrameView = this.frame;
        if (scanFrameView != null) {
            scanFrameView.animator.cancel();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("frame");
            throw null;
        }
    }

    /**
     * Acts only on this activity's camera request while one is pending, and clears the flag first
     * so a repeated result is ignored. An empty grantResults, as when the request is interrupted,
     * counts as denied and shows the denied panel. A grant starts the camera.
     */
    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCamera && this.requestingPermission) {
            this.requestingPermission = false;
            if (grantResults.length == 0 || grantResults[0] != 0) {
                showPermissionDenied(true);
            } else {
                startCamera();
            }
        }
    }

    /**
     * Starts the camera here when permission was granted outside the request flow, e.g. in system
     * settings while the activity was paused. Nothing starts while a request is pending. It then
     * resumes the camera and restarts the frame animation unless the animation is already running.
     */
    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        if (this.barcodeView == null && !this.requestingPermission && checkSelfPermission("android.permission.CAMERA") == 0) {
            startCamera();
        }
        BarcodeView barcodeView = this.barcodeView;
        if (barcodeView != null) {
            barcodeView.resume();
        }
        ScanFrameView scanFrameView = this.frame;
        if (scanFrameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("frame");
            throw null;
        }
        ValueAnimator valueAnimator = scanFrameView.animator;
        if (valueAnimator.isStarted()) {
            return;
        }
        valueAnimator.start();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves with its original type.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
