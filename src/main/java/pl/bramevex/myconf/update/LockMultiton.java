/*
 * Hands out one shared read-write lock per name, created on first request. The method is
 * synchronized, so concurrent first requests for a name get the same lock.
 */
package pl.bramevex.myconf.update;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockMultiton {

    private static final Hashtable<String, ReentrantReadWriteLock> locks = new Hashtable<>();

    public static synchronized ReentrantReadWriteLock getInstance(String name) {
        if (!locks.containsKey(name)) {
            locks.put(name, new ReentrantReadWriteLock());
        }
        return locks.get(name);
    }
}
