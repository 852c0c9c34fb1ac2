/*
 * A function reference that is its own reflected callable: computeReflected returns this, so
 * equality, hashing and text are built from name, signature, owner, receiver and arity.
 */
package references;

import kotlin.Function;

public abstract class FunctionReference extends CallableReference implements FunctionBase<Object>, KCallable, Function<Object> {
    public final int arity;
    public final int flags;

    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        // Uses Kotlin's NO_RECEIVER marker for an unbound reference.
        this(arity, kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        // The lowest bit of flags marks a top-level function, so getOwner resolves a package; for
        // example, flags 3 gives top-level.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = 0;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final KCallable computeReflected() {
        return this;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference other = (FunctionReference) obj;
            // Two unbound references both hold NO_RECEIVER, so they match on receiver.
            if (this.name.equals(other.name) && this.signature.equals(other.signature) && this.flags == other.flags && this.arity == other.arity && this.receiver.equals(other.receiver) && getOwner().equals(other.getOwner())) {
                return true;
            }
            return false;
        }
        if (obj instanceof KCallable) {
            KCallable reflected = this.reflected;
            if (reflected == null) {
                // The result is ignored because it is always this, which is then cached.
                computeReflected();
                this.reflected = this;
                reflected = this;
            }
            // Delegates to the other callable's equals, so the answer follows that object's rules.
            return obj.equals(reflected);
        }
        return false;
    }

    public final int hashCode() {
        getOwner();
        // Computes signature + (name + owner * 31) * 31 from each part's hashCode; int overflow
        // wraps.
        return this.signature.hashCode() + ((this.name.hashCode() + (getOwner().hashCode() * 31)) * 31);
    }

    public final String toString() {
        KCallable reflected = this.reflected;
        if (reflected == null) {
            computeReflected();
            this.reflected = this;
            reflected = this;
        }
        // True only when reflected was set from outside to another callable.
        if (reflected != this) {
            return reflected.toString();
        }
        String name = this.name;
        // This is the JVM name of a constructor, so it is reported as one.
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
