package com.google.crypto.tink.shaded.protobuf;

import proto.ProtoMessage;

/** Builds a message: e() before each set on h, b() gives the message. */
public class u_2 {
    public ProtoMessage h;
    private boolean built;

    public u_2(ProtoMessage message) {
        this.h = message;
    }

    /** Makes h safe to set: once b() has given it out, later sets go to a copy. */
    public final void e() {
        if (this.built) {
            this.h = this.h.copy();
            this.built = false;
        }
    }

    public final ProtoMessage b() {
        this.built = true;
        return this.h;
    }
}
