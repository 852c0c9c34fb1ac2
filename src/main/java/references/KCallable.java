package references;

/** A callable: a function or a property. */
public interface KCallable {
}
