package cn.dalvovel.xbundleapp;

// 同步的三种结局
public enum SyncOutcome { OK, SKIP, FETCH_FAILED }
