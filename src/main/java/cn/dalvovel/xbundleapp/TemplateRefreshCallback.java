package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback: told (bid, ok) when a tracked brick fetch ends (AlertPrefs.listener,
 * through ActionRunnable kind 1), or (template, region) on a template tap (TemplateScrollView.dataSource).
 */
public interface TemplateRefreshCallback extends Function2<Object, Object, Object> {
}
