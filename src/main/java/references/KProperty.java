package references;

/** A property. */
public interface KProperty extends KCallable {
}
