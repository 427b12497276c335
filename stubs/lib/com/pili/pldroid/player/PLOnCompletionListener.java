package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroidPlayer completion callback: a plain stand-in written for this
 * project. Called by widget.PLVideoView on the main thread when playback reaches the end.
 */
public interface PLOnCompletionListener {
    void onCompletion();
}
