package contextual;

/** An object made for a context and a plugin binding. */
public interface ContextualPrimitive {
}
