package K1;

import I1.d_2;

/** Base of a suspending lambda: its arity and the continuation that resumes its caller. */
public abstract class i_2 implements d_2 {
    public final int g;
    public final d_2 h;

    public i_2(int arity, d_2 completion) {
        this.g = arity;
        this.h = completion;
    }

    /** A new instance of this lambda for completion, bound to the argument. */
    public abstract d_2 h(d_2 completion, Object argument);

    /** Runs the body with the result of the last suspension. */
    public abstract Object j(Object result);
}
