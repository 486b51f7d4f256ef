package app.style;

/**
 * One item of a ResourceArrayHolder.
 */
public interface ResourceArrayItem {
}
