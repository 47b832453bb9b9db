/*
 * Holds only a static initializer, which creates two Object instances and keeps neither.
 */
package unnamed;

public final class Locks {
    static {
        new Object();
        new Object();
    }
}
