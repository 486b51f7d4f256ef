package formconfig.view;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * State shared by one evaluation or one request. An expression run keeps the "@name" providers
 * already resolved and their values (TemplateUtil.resolveBuiltin), so each provider runs at most
 * once. A board request (BoardClient) keeps its running connection and its cancel flag. A share
 * preview carries its text and pages.
 */
public final class EvalContext {
    public final HashSet<String> resolved;
    public final HashMap<String, Object> cache;
    public final AtomicReference<HttpURLConnection> connection = new AtomicReference<>();
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public Object text;
    public Object pages;

    public EvalContext() {
        this(10);
    }

    /** capacity: the expected number of providers resolved in this context. */
    public EvalContext(int capacity) {
        this.resolved = new HashSet<>(capacity);
        this.cache = new HashMap<>(capacity);
    }

    /** A share preview's spec: its pages (SharePage) and its link text. */
    public EvalContext(int capacity, Object pages, Object text) {
        this(capacity);
        this.pages = pages;
        this.text = text;
    }
}
