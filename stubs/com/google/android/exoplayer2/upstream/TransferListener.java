// Stand-in for ExoPlayer 2.8's upstream.TransferListener: a generic type only; the stand-in sources report no transfers.
package com.google.android.exoplayer2.upstream;

/** Would hear the transfers of sources of type S. No members in the stand-in. */
public interface TransferListener<S> {
}
