/*
 * Two states for whether a network can be used: NETWORK or UNAVAILABLE.
 */
package cn.dalvovel.xbundleapp;

public enum NetworkState {
   NETWORK,
   UNAVAILABLE
}
