/*
 * A property reference that resolves its reflected callable lazily through computeReflected, and
 * compares, hashes and prints itself from owner, name, signature and receiver.
 */
package references;

public abstract class PropertyReference extends CallableReference implements KProperty {
    public PropertyReference(Object receiver, Class owner, String name, String signature) {
        // Always passes topLevel true, so getOwner resolves owner as a Kotlin package.
        super(receiver, owner, name, signature, true);
        this.syntheticJavaProperty = false;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            PropertyReference other = (PropertyReference) obj;
            if (getOwner().equals(other.getOwner()) && this.name.equals(other.name) && this.signature.equals(other.signature) && this.receiver.equals(other.receiver)) {
                return true;
            }
            return false;
        }
        if (obj instanceof KProperty) {
            // Compares against the reflected property, computing it on first use.
            return obj.equals(getReflected());
        }
        return false;
    }

    public final KCallable getReflected() {
        if (this.syntheticJavaProperty) {
            return this;
        }
        KCallable reflected = this.reflected;
        if (reflected == null) {
            // Computed once and cached; a null result is computed again on the next call.
            reflected = computeReflected();
            this.reflected = reflected;
        }
        return reflected;
    }

    public final int hashCode() {
        // Uses the same formula as FunctionReference, signature + (name + owner * 31) * 31;
        // receiver is left out.
        return this.signature.hashCode() + ((this.name.hashCode() + (getOwner().hashCode() * 31)) * 31);
    }

    public final String toString() {
        KCallable reflected = getReflected();
        // When computeReflected returned another callable, its text is used instead.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + this.name + " (Kotlin reflection is not available)";
    }

    public final boolean syntheticJavaProperty;
}
