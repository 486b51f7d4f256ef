/*
 * Three status values in ordinal order: OK, REVIEW and FAILED.
 */
package cn.dalvovel.xbundleapp;

public enum ReviewStatus {
    OK,
    REVIEW,
    FAILED;
}
