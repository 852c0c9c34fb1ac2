package primitives;

/** The parameters of a key: its algorithm's sizes and variant. */
public interface KeyParameters {
}
