package app.queue;

import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.Pow2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Unbounded single-producer single-consumer queue built from a chain of equal-size arrays. When
 * the producer finds its array full, it allocates a new one, stores a link to it in the extra last
 * slot of the old array and marks its own slot with jumpSentinel. The consumer, on reading the
 * sentinel, follows that link and continues at the same offset. producerLimit lets offer skip
 * probing while it knows the slots ahead are free, and isEmpty compares the two indexes.
 */
public final class SpscUnboundedArrayQueue<T> implements SimplePlainQueue<T> {
    public final static int maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
	
    // Marks a slot whose element was written to the next buffer
    public final static Object jumpSentinel = new Object();

    public final AtomicLong producerIndex = new AtomicLong();
    public final int producerMask;
    public final AtomicLong consumerIndex = new AtomicLong();
    public final int consumerMask;
    public long producerLimit;
    public int lookAhead;
    public AtomicReferenceArray<Object> producerBuffer;
	
    public AtomicReferenceArray<Object> consumerBuffer;

    /**
     * Uses at least 8 slots, rounded to a power of two, plus one slot reserved for the link to the
     * next array. Capacity 10 gives length 17, mask 15, lookAhead 4 and an initial limit of 14.
     */
    public SpscUnboundedArrayQueue(int capacity) {
        int p2capacity = Pow2.roundToPowerOfTwo(Math.max(8, capacity));

        AtomicReferenceArray<Object> buf = producerBuffer = new AtomicReferenceArray<Object>(p2capacity + 1);
        producerMask = p2capacity - 1;
		
        lookAhead = Math.min(p2capacity / 4, maxLookaheadStep);
        consumerBuffer = buf;
        consumerMask = producerMask;
        producerLimit = consumerMask - 1;
        producerIndex.lazySet(0L);
    }

    @Override public void clear() {
        while (true) {
            if (poll() == null && isEmpty()) {
                break;
            }
        }
    }

    @Override public boolean offer(final T element) {
        if (element == null) throw new NullPointerException("Null is not a valid element");

        final AtomicReferenceArray<Object> buffer = producerBuffer;

        final long index = producerIndex.get();
        final int mask = producerMask;
        final int offset = (int) index & mask;
        if (index < producerLimit) {
            buffer.lazySet(offset, element);
            producerIndex.lazySet(index + 1);
            return true;
        }

        // Past the limit, a free slot lookAhead ahead lets the limit jump to just before it. At
        // index 14 with lookAhead 4, slot 2 is probed and the limit becomes 17.
        final long lookAheadElementOffset = index + lookAhead;
        if (null == buffer.get((int) lookAheadElementOffset & mask)) { // LoadLoad
            producerLimit = lookAheadElementOffset - 1; // joy, there's plenty of room
            buffer.lazySet(offset, element); // StoreStore
            producerIndex.lazySet(index + 1); // this ensures atomic write of long on 32bit platforms
            return true;
        }

        // Otherwise the element is written in place only if the following slot is still free, so
        // the producer never fills the slot right behind the consumer.
        long elementOffset = index + 1;
        if (null == buffer.get((int) elementOffset & mask)) {// EMPTY ?
            buffer.lazySet(offset, element); // StoreStore
            producerIndex.lazySet(index + 1); // this ensures atomic write of long on 32bit platforms
        } else {
            // The new array gets the same length, and the limit index + mask - 1 leaves it two
            // slots short of a full lap. The element and the link are stored before jumpSentinel,
            // so a consumer that reads the sentinel also sees the link.
            final int capacity = buffer.length();
            final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(capacity);
            producerBuffer = newBuffer;
            producerLimit = index + mask - 1;

            newBuffer.lazySet(offset, element);
            buffer.lazySet(buffer.length() - 1, newBuffer);
            buffer.lazySet(offset, jumpSentinel);

            producerIndex.lazySet(index + 1);
        }

        return true;
    }

    @SuppressWarnings({ "unchecked", "NumericCastThatLosesPrecision" }) @Override public T poll() {
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        final long index = consumerIndex.get();
        final int mask = consumerMask;
        final int offset = (int) index & mask;
        final Object element = buffer.get(offset);// LoadLoad
        final boolean isNextBuffer = element == jumpSentinel;
        if (element == null || isNextBuffer) {
            // On the sentinel, the consumer clears the link, switches to the next array and reads
            // the same offset there; consumerIndex advances only when an element is found.
            if (isNextBuffer) {
                final AtomicReferenceArray<Object> nextBuffer = (AtomicReferenceArray<Object>) buffer.get(mask + 1);
                buffer.lazySet(mask + 1, null);
                consumerBuffer = nextBuffer;
                final Object e2 = nextBuffer.get(offset);// LoadLoad
                if (e2 == null) {
                    return null;
                }
                nextBuffer.lazySet(offset, null);
                consumerIndex.lazySet(index + 1);
                return (T) e2;
            } else {
                return null;
            }
        } else {
            buffer.lazySet(offset, null);
            consumerIndex.lazySet(index + 1);
            return (T) element;
        }
    }

    /**
     * Offers both elements in turn; the second is not offered when the first is refused.
     */
    @Override
    public boolean offer(T v1, T v2) {
        return offer(v1) && offer(v2);
    }

    @Override public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }
}
