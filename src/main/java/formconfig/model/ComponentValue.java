/*
 * Common supertype, with no members, for SingleValue and MultiValue.
 */
package formconfig.model;

public abstract class ComponentValue {
}
