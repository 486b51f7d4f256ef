/*
 * Coroutine that encrypts a board for a paired TV and sends it. e creates a fresh instance through
 * i, bound to the scope, and runs j on it. j encodes the board to text and encrypts its bytes with
 * the pair key, with the TV id's bytes also passed to the cipher call. It then base64url-encodes
 * the ciphertext, derives a tag and calls sendToTv.
 */
package cn.dalvovel.xbundleapp;

import java.security.SecureRandom;

public final class TvSendCoroutine extends E4.j_2 implements L4.p_2 {

    /**
     * Set only in i; j reads it but does not use it further.
     */
    public Object scope;
    public final TvPairRecord secrets;
    public final Board2 source;

    public TvSendCoroutine(TvPairRecord pair, Board2 boardSource, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.secrets = pair;
        this.source = boardSource;
    }

    @Override
    public final java.lang.Object e(java.lang.Object obj, java.lang.Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // Each invocation runs on a new instance, so state from one run is never shared with
        // another.
        return ((TvSendCoroutine) i((kotlin.coroutines.Continuation) obj2, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        TvSendCoroutine coroutine = new TvSendCoroutine(secrets, source, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final java.lang.Object j(java.lang.Object obj) {
        x4.a_2.d(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        TvPairRecord pair = secrets;
        Board2 board = source;
        try {
            SecureRandom secureRandom = CryptoUtil.random;
            byte[] key = pair.key;
            String id = pair.tvId;
            String canon = ThemeSettings.encodeBoard(board);
            byte[] bytes = canon.getBytes(U4.a_2.a);
            M4.j_2.d(bytes, "getBytes(...)");
            String blob = CryptoUtil.base64UrlEncode(CryptoUtil.aesGcmEncrypt(key, bytes, CryptoUtil.utf8Bytes(id), null));
            // The tag is an HMAC over a fixed label under the pair key, so every send for the same
            // pair carries the same tag.
            String tag = y4.j_2.f0(CryptoUtil.hmacSha256(key, CryptoUtil.utf8Bytes("numable-tv-send:")), new HexFormatter(17));
            obj = AppHelper.api.sendToTv(id, tag, blob);
        } catch (Throwable th) {
            // Any exception thrown while encoding, encrypting or sending is caught here instead of
            // reaching the caller.
            obj = x4.a_2.b(th);
        }
        // Any failure in encoding, encryption or sending ends as the pair (-1, "") rather than
        // an exception.
        return x4.h.a(obj) != null ? new kotlin.Pair(-1, "") : obj;
    }
}
