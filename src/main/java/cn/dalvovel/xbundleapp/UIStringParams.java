/*
 * Mutable bag of optional request values: texts and button labels, a url, source and container
 * names, boxed numbers and flag, an arbitrary config object and a map of extra params, each with a
 * plain getter and setter.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class UIStringParams implements app.action.RefreshRequest {
    /**
     * Every field starts null; the boxed Boolean and Double types let an unset value be told apart
     * from false or 0.
     */
    private String cancelText;
    private Object config;
    private String container;
    private Boolean destructive;
    private Double duration;
    private String fallback;
    private String message;
    private String okText;
    private Map<String, ? extends Object> params;
    private Double progress;
    private String source;
    private String text;
    private String title;
    private String type;
    private String url;

    public final String getCancelText() {
        return this.cancelText;
    }

    public final Object getConfig() {
        return this.config;
    }

    public final String getContainer() {
        return this.container;
    }

    public final Boolean getDestructive() {
        return this.destructive;
    }

    public final Double getDuration() {
        return this.duration;
    }

    public final String getFallback() {
        return this.fallback;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getOkText() {
        return this.okText;
    }

    /**
     * The cast only changes the static type: the same map given to setParams is returned, so
     * writes through it reach that map, and a map declared with a narrower value type could then
     * hold values of other types.
     */
    public final Map<String, Object> getParams() {
        return (Map<String, Object>) this.params;
    }

    public final Double getProgress() {
        return this.progress;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Setters assign directly with no checks; passing null clears a value.
     */
    public final void setCancelText(String str) {
        this.cancelText = str;
    }

    public final void setConfig(Object obj) {
        this.config = obj;
    }

    public final void setContainer(String str) {
        this.container = str;
    }

    public final void setDestructive(Boolean bool) {
        this.destructive = bool;
    }

    public final void setDuration(Double d) {
        this.duration = d;
    }

    public final void setFallback(String str) {
        this.fallback = str;
    }

    public final void setMessage(String str) {
        this.message = str;
    }

    public final void setOkText(String str) {
        this.okText = str;
    }

    /**
     * Stores the reference without copying, so later changes by the caller show through getParams.
     */
    public final void setParams(Map<String, ? extends Object> map) {
        this.params = map;
    }

    public final void setProgress(Double d) {
        this.progress = d;
    }

    public final void setSource(String str) {
        this.source = str;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setType(String str) {
        this.type = str;
    }

    public final void setUrl(String str) {
        this.url = str;
    }
}
