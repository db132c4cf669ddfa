/*
 * Stand-in for JDK 8's internal sun.misc.Queue, which JDK 17 no longer has: a plain first-in
 * first-out queue holding only the members that algorithm.impl.frr.BreadthFirstPaths calls. It is
 * compiled with --patch-module jdk.unsupported=stubs, and code that uses it runs with
 * --patch-module jdk.unsupported=target/stubs.
 */
package sun.misc;

import java.util.ArrayDeque;

public class Queue<T> {

    private final ArrayDeque<T> items = new ArrayDeque<>();

    public synchronized void enqueue(T item) {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Takes the oldest element, waiting while the queue is empty.
     */
    public synchronized T dequeue() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }
        return items.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }
}
