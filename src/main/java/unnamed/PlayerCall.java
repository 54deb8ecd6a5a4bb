/*
 * Tables each media-player operation with the state it moves the player to and the states it may
 * be called in, following the well-known Android MediaPlayer state machine. checkTransition first
 * resets a player found in Error, then reads its state again and reports whether this call is
 * allowed there. getTargetState exposes the destination, which is null for calls that name no new
 * state, such as volume, looping, seek and queries.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerCall {

    setVolume(null,     Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    start(PlayerState.Started,        Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    stop(PlayerState.Stopped,         Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Stopped, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    setLooping(null,    Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    /**
     * Only an Idle player accepts a data source, and doing so makes it Initialized.
     */
    setDataSource(PlayerState.Initialized, Arrays.asList(PlayerState.Idle)),
    setAudioStreamType(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    seekTo(null,         Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    reset(PlayerState.Idle,           Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted, PlayerState.Error)),
    prepare(PlayerState.Prepared,     Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),
    /**
     * Starting an asynchronous prepare from Initialized or Stopped leads to Preparing, not
     * Prepared.
     */
    prepareAsync(PlayerState.Preparing, Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),
    pause(PlayerState.Paused,         Arrays.asList(PlayerState.Started, PlayerState.Paused)),
    getCurrentPosition(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    getDuration(null,    Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    isPlaying(null,      Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    /**
     * These two calls accept any state that PlayerState.cloneValues returns.
     */
    release(PlayerState.End,          Arrays.asList(PlayerState.cloneValues())),
    newInstance(PlayerState.Idle,     Arrays.asList(PlayerState.cloneValues()));

    private final PlayerState targetState;
    /**
     * Raw list, compared with contains, so the order of entries does not matter.
     */
    private final List allowedStates;

    private PlayerCall(final PlayerState targetState, final List allowedStates) {
        this.targetState = targetState;
        this.allowedStates = allowedStates;
    }

    private boolean isAllowed(final PlayerState state) {
        return allowedStates.contains(state);
    }

    /**
     * Has a side effect: a player in Error is reset, and the answer refers to its state after the
     * reset.
     */
    public final boolean checkTransition(final SoundPlayer player) {
        if (SoundPlayer.stateOf(player) == PlayerState.Error) {
            SoundPlayer.resetOf(player);
        }
        return isAllowed(SoundPlayer.stateOf(player));
    }


    public static final PlayerState getTargetState(final PlayerCall player) {
        return player.targetState;
    }
}
