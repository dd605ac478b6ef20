/*
 * Creates a new PriorityQueue ordered by the comparator; null means natural element ordering.
 */
package app.util;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class QueueFactory
{
    public QueueFactory() {
    }

    public static PriorityQueue newPriorityQueue(final Comparator comparator) {
        return new PriorityQueue(comparator);
    }
}
