// Stand-in for ExoPlayer 2.8's DefaultLoadControl: holds the allocator whose buffer size the player reads with.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** Buffering policy. The stand-in only carries the allocator. */
public class DefaultLoadControl {

    /**
     * Only the allocator is kept; ExoPlayer's class also decides buffering.
     */
    private final DefaultAllocator allocator;

    public DefaultLoadControl(DefaultAllocator allocator) {
        if (allocator == null) {
            throw new NullPointerException("allocator");
        }
        this.allocator = allocator;
    }

    /** The allocator; SimpleExoPlayer reads in chunks of its individual allocation length. */
    public DefaultAllocator getAllocator() {
        return allocator;
    }
}
