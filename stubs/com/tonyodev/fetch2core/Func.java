// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2core;

/** Callback receiving the result of a Fetch call, on the main thread. */
public interface Func<R> {
    void call(R result);
}
