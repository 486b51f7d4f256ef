/*
 * Common base of the content reference kinds: inline payload, file path, and HTTP or HTTPS URL.
 */
package app.contentref;

public abstract class ContentRef {
}
