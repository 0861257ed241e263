/*
 * The two vertical drag directions used by DragConstraint.
 */
package app.velsarix.runtime;

public enum DragDirection {
    UP,
    DOWN
}
