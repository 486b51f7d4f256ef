package J0;

import cn.dalvovel.xbundleapp.LoginMode;

/**
 * The WeChat login waiting for its answer (WeChatAuth.pendingLogin, read back by WXEntryActivity):
 * the random state the answer must carry, the login mode, the step run once WeChat signed the user
 * in, and the callback told the outcome.
 */
public final class i {
    /** The state sent with the request. */
    public String state;
    public LoginMode mode;
    /** Runs on a successful answer, before the code is exchanged. */
    public L4.a_2 onLoggedIn;
    /** Told the outcome (cancelled, failed, or the sign-in's result). */
    public L4.l_2 onResult;
}
