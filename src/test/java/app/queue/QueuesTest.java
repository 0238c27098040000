/*
 * Checks that the bounded and the growable single-producer/single-consumer queues keep
 * first-in-first-out order through RxJava's SimplePlainQueue methods.
 */
package app.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import org.junit.Test;

/** The two single-producer/single-consumer queues, used as RxJava 2's SimplePlainQueue. */
public class QueuesTest {
    @Test
    public void boundedQueueKeepsOrderAndRefusesWhenFull() {
        SimplePlainQueue<Integer> q = new SpscArrayQueue<>(3); // rounded up to 4 slots
        for (int i = 0; i < 4; i++) {
            assertTrue(q.offer(i));
        }
        // All four slots are taken, so offer returns false instead of blocking or growing.
        assertFalse(q.offer(4));
        assertEquals(Integer.valueOf(0), q.poll());
        assertTrue(q.offer(4)); // the freed slot takes one more
        for (int i = 1; i <= 4; i++) {
            assertEquals(Integer.valueOf(i), q.poll());
        }
        // Once drained, poll returns null rather than throwing.
        assertNull(q.poll());
        assertTrue(q.isEmpty());
    }

    @Test
    public void unboundedQueueGrowsPastItsFirstArrayAndKeepsOrder() {
        SpscUnboundedArrayQueue<Integer> q = new SpscUnboundedArrayQueue<>(8);
        // Keeps the starting array so that assertNotSame later proves 30 offers into an initial
        // size of 8 moved the producer to a new array.
        Object first = q.producerBuffer;
        for (int i = 0; i < 30; i++) {
            assertTrue(q.offer(i));
        }
        assertNotSame(first, q.producerBuffer);
        for (int i = 0; i < 30; i++) {
            assertEquals(Integer.valueOf(i), q.poll());
        }
        assertNull(q.poll());
        assertTrue(q.isEmpty());
    }
}
