/*
 * Value object pairing a DragDirection with an int constraint, compared field by field.
 */
package app.velsarix.runtime;


public final class DragConstraint {
    public final DragDirection direction;
    public final int constraint;
	public DragConstraint (DragDirection direction, int constraint) {
		this.direction = direction;
		this.constraint = constraint;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DragConstraint)) {
			return false;
		}
		DragConstraint other = (DragConstraint) o;
		DragDirection otherDirection = other.direction;
		if (this.direction != otherDirection) {
			return false;
		}
		return constraint == other.constraint;
	}

	@Override
	public final int hashCode() {
		// Computed as direction.hashCode() * 31 + constraint, consistent with equals, which
		// compares direction by enum identity and constraint by value.
		int result = direction.hashCode() * 31;
		return Integer.hashCode(constraint) + result;
	}

	@Override
	public final String toString() {
		return new StringBuilder("DragConstraint(direction=").append(direction).append(", constraint=").append(constraint).append(')').toString();
	}
}
