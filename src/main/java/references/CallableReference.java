/*
 * Base for function and property references: records the receiver, owning class, name and
 * signature, and caches a reflected callable in a transient field.
 */
package references;

import java.io.Serializable;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * Transient, so it is not serialized and reads null again after deserialization.
     */
    public transient KCallable reflected;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = topLevel;
    }

    public abstract KCallable computeReflected();

    public final KDeclarationContainer getOwner() {
        if (this.isTopLevel) {
            // A top-level reference resolves owner to a Kotlin package; any other resolves it to a
            // Kotlin class.
            return Reflection.getOrCreateKotlinPackage(this.owner);
        }
        return Reflection.getOrCreateKotlinClass(this.owner);
    }

    public final Class owner;
    public final Object receiver;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

}
