// Stand-in for ExoPlayer 2.8's upstream.DefaultAllocator: keeps its sizes; it allocates nothing up front.
package com.google.android.exoplayer2.upstream;

/**
 * Would hand out media buffers. The stand-in keeps the sizes only; the player reads in chunks of
 * {@link #getIndividualAllocationLength()} bytes.
 */
public final class DefaultAllocator {

    /**
     * Stored only; with no allocations there is no reset or trim.
     */
    private final boolean trimOnReset;
    private final int individualAllocationLength;
    private final int initialAllocationCount;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationLength, int initialAllocationCount) {
        if (individualAllocationLength <= 0) {
            throw new IllegalArgumentException("individualAllocationLength must be positive");
        }
        if (initialAllocationCount < 0) {
            throw new IllegalArgumentException("initialAllocationCount must not be negative");
        }
        this.trimOnReset = trimOnReset;
        this.individualAllocationLength = individualAllocationLength;
        this.initialAllocationCount = initialAllocationCount;
    }

    public int getIndividualAllocationLength() {
        return individualAllocationLength;
    }
}
