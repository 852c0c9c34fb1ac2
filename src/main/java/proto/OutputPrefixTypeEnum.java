/*
 * Maps output prefix types to their wire numbers; an unset field reads as 0, which is
 * UNKNOWN_PREFIX.
 */
package proto;

/** The OutputPrefixType enum. */
public enum OutputPrefixTypeEnum {
    UNKNOWN_PREFIX(0),
    TINK(1),
    LEGACY(2),
    RAW(3),
    CRUNCHY(4),
    UNRECOGNIZED(-1);

    private final int number;

    OutputPrefixTypeEnum(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The value of number, or UNRECOGNIZED. */
    public static OutputPrefixTypeEnum forNumber(int number) {
        // Linear scan: forNumber(4) gives CRUNCHY, and any number not listed gives UNRECOGNIZED.
        for (OutputPrefixTypeEnum value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return UNRECOGNIZED;
    }
}
