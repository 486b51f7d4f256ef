package cn.dalvovel.xbundleapp;

/**
 * What a WeChat Pay reconcile found for the account (WechatPayManager.dispatchPayResult).
 * CallbackDispatcher kind 26 tells them apart by ordinal, so the order is fixed.
 */
public enum RestoreOutcome {
    RESTORED,
    NOTHING,
    OTHER_ACCOUNT,
    NEEDS_LOGIN,
    DEFERRED,
    FAILED
}
