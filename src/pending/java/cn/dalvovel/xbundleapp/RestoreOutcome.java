package cn.dalvovel.xbundleapp;

/** What a WeChat Pay reconcile found for the account (WechatPayManager.dispatchPayResult). */
public enum RestoreOutcome {
    RESTORED,
    DEFERRED,
    NOTHING,
    NEEDS_LOGIN
}
