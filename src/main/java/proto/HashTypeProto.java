/*
 * Maps hash names to their wire numbers; the numbers do not follow size order, for example SHA384
 * is 2 and SHA256 is 3.
 */
package proto;

/** The HashType enum. */
public enum HashTypeProto {
    UNKNOWN_HASH(0),
    SHA1(1),
    SHA384(2),
    SHA256(3),
    SHA512(4),
    SHA224(5),
    UNRECOGNIZED(-1);

    private final int number;

    HashTypeProto(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The value of number, or UNRECOGNIZED. */
    public static HashTypeProto forNumber(int number) {
        // Linear scan over values(): forNumber(3) gives SHA256, while forNumber(9) falls through
        // to UNRECOGNIZED.
        for (HashTypeProto value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return UNRECOGNIZED;
    }
}
