package cn.dalvovel.xbundleapp;
// WORK IN PROGRESS (xb_dashboard helper)
public class MainActivity extends android.app.Activity {}
