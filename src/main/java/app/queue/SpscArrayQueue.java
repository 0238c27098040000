/*
 * Bounded single-producer single-consumer queue kept in its own power-of-two array, where a null
 * slot means free. offer fills a slot before publishing producerIndex, and poll advances
 * consumerIndex before clearing the slot, so each side decides from slot contents rather than from
 * the other side's index.
 */
package app.queue;

import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.Pow2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements SimplePlainQueue<E> {

    public static final Integer maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

	public final AtomicLong producerIndex;
    
	public final AtomicLong consumerIndex;

    public final int mask;

    public final int lookAheadStep;
	
	public long producerLimit;

    /**
     * Capacity 10 gives 16 slots and mask 15, so index & mask wraps the ever-growing index onto a
     * slot; lookAheadStep uses the unrounded 10 / 4 = 2.
     */
    public SpscArrayQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));
        mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        lookAheadStep = Math.min(capacity / 4, maxLookaheadStep);
    }

    /**
     * Polls until a null poll and equal indexes both show that no element is left.
     */
    @Override public void clear() {
        while (true) {
            if (poll() == null && isEmpty()) {
                break;
            }
        }
    }

    @Override
    public boolean offer(final E element) {
        if (null == element) {
            throw new NullPointerException("Null is not a valid element");
        }
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        final int offset = (int) producerIndex & mask;
        // Past producerLimit it probes lookAheadStep slots ahead. With step 2 at index 0, a free
        // slot 2 raises the limit to 2; otherwise only the current slot is checked, and an
        // occupied one refuses the element.
        if (producerIndex >= producerLimit) {
            long lookAheadElementOffset = lookAheadStep + producerIndex;
            if (null == get(mask & (int) lookAheadElementOffset)) {// LoadLoad
                producerLimit = lookAheadElementOffset;
            } else if (null != get(offset)) {
                return false;
            }
        }

        lazySet(offset, element);// StoreStore
        this.producerIndex.lazySet(producerIndex + 1);

        return true;
    }

    @Override
    public E poll() {
		final long consumerIndex = this.consumerIndex.get();
        final int offset = (int) consumerIndex & mask;
        final E element = get(offset);// LoadLoad
		
        // A null slot means the queue is empty, and nothing is changed.
        if (null == element) {
            return null;
        }
		
        this.consumerIndex.lazySet(consumerIndex + 1);
        lazySet(offset, null);

        return element;
    }

    /**
     * Offers both elements in turn; the second is not offered when the first is refused.
     */
    @Override
    public boolean offer(E v1, E v2) {
        return offer(v1) && offer(v2);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }
}
