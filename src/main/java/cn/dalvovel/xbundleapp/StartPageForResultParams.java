package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Mutable holder for opening a page and waiting for its result: the page route, the parameters
 * handed to it and the container it is presented in. All stay null until set.
 */
public final class StartPageForResultParams implements app.action.RefreshRequest {

    private String page;
    private Map<String, ? extends Object> params;
    private String container;

    public final String getPage() {
        return this.page;
    }

    public final Map<String, Object> getParams() {
        return (Map<String, Object>) this.params;
    }

    public final String getContainer() {
        return this.container;
    }

    public final void setParams(Map<String, ? extends Object> params) {
        this.params = params;
    }

    public final void setContainer(String container) {
        this.container = container;
    }
}
