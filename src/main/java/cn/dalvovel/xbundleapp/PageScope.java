package cn.dalvovel.xbundleapp;

/**
 * The host context as seen from a page's own code: the activity hosting the page, its bundle and
 * its navigator. A page and an activity host both stand as one.
 */
public interface PageScope extends ResultStore {
}
