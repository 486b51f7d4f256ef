/*
 * Outcomes an uninstall attempt can report, from success through failure.
 */
package cn.dalvovel.xbundleapp;

public enum UninstallResult {
   OK,
   CANCELLED,
   IN_USE,
   IS_ACCOUNT,
   UNAVAILABLE,
   FAILED;

   UninstallResult() {
   }
}
