/*
 * Routes MediaPlayer callbacks into the SoundPlayer it was built for, ignoring any that come from
 * a player that is no longer that media's current one. Completion records PlaybackCompleted and
 * posts endOfMedia. Errors force the Error state and post a described error. Finished seeks wake
 * the threads waiting on the seek handle.
 */
package unnamed;

import android.media.MediaPlayer;

public final class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener {
    public final SoundPlayer media;

    private MediaListener(SoundPlayer media) {
        this.media = media;
    }

    public MediaListener(SoundPlayer media, SeekTask seekTask) {
        this(media);
    }

    public final void onCompletion(MediaPlayer mp) {
        if (mp == SoundPlayer.playerOf(this.media)) {
            SoundPlayer.setStateOf(this.media, PlayerState.PlaybackCompleted);
            SoundPlayer.ownerOf(this.media).postEvent("endOfMedia", Long.valueOf(-1));
        }
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != SoundPlayer.playerOf(this.media)) {
            return false;
        }
        SoundPlayer.forceState(this.media, PlayerState.Error);
        SoundPlayer.seekOf(this.media);
        String message = SoundPlayer.describeError(this.media, what);
        SoundPlayer.ownerOf(this.media).postEvent("error", (Object) message);
        // Returning true tells MediaPlayer the error was handled.
        return true;
    }

    public final void onSeekComplete(MediaPlayer mp) {
        if (mp == SoundPlayer.playerOf(this.media)) {
            SoundPlayer.seekHandleOf(this.media).notifyWaiters();
        }
    }
}
