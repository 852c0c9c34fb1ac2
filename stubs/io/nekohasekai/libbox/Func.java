/*
 * One no-argument method, so a lambda can implement it.
 */
package io.nekohasekai.libbox;

/** Stand-in for the sing-box library's callback type: a function that the library invokes. */
public interface Func {
    void invoke();
}
