/*
 * Wraps one message being built and hands it out through build(), copying it before the next
 * change so the message already handed out stays as it was.
 */
package proto;

/** Builds a message: copyOnWrite() before each set on instance, build() gives the message. */
public class MessageBuilder {
    public ProtoMessage instance;
    /**
     * True from build() until the next copyOnWrite makes a copy.
     */
    private boolean built;

    public MessageBuilder(ProtoMessage message) {
        this.instance = message;
    }

    /** Makes instance safe to set: once build() has given it out, later sets go to a copy. */
    public final void copyOnWrite() {
        if (this.built) {
            this.instance = this.instance.copy();
            this.built = false;
        }
    }

    public final ProtoMessage build() {
        this.built = true;
        return this.instance;
    }
}
