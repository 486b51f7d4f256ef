package intercept;

/**
 * What compat.ViewUtils.isSupported is asked about; the tree calls no member of it.
 */
public interface Interceptor {
}
