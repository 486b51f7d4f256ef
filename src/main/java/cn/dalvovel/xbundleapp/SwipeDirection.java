/*
 * Four swipe directions, two horizontal and two vertical.
 */
package cn.dalvovel.xbundleapp;

public enum SwipeDirection {
   LEFT,
   RIGHT,
   UP,
   DOWN;

   SwipeDirection() {
   }
}
