package cn.dalvovel.xbundleapp;

/**
 * A bundle's banner as BannerRenderer draws it; the continuations that hold one (spec) read
 * nothing of it.
 */
public final class BannerSpec {
}
