/*
 * Contract for any type that supplies a raw, untyped List of items.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public interface ItemSource {
    List getItems();
}
