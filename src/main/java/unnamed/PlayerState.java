/*
 * Lists player states, each with a fixed delay. For each state it also records the states it may
 * be entered from. The static initializer builds these lists once, and previousStatesOf reads
 * them.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerState {

    Idle(200),
    Initialized(200),
    Preparing(200),
    Prepared(300),
    Started(400),
    Stopped(300),
    Paused(300),
    PlaybackCompleted(300),
    End(0),
    Error(200);

    private PlayerState(int delay) {
        this.delay = delay;
    }

    /**
     * Raw list, set only by the static block. previousStatesOf hands out this same list, and
     * Arrays.asList makes it fixed-size.
     */
    private List previousStates;

    public final int delay;

    public static List previousStatesOf(PlayerState state) {
        return state.previousStates;
    }

    public static PlayerState[] cloneValues() {
        return values().clone();
    }

    // states from which each state may be entered
    static {
        // Idle, End and Error accept every state, themselves included. Each gets its own clone of
        // values(), so no two lists share a backing array.
        Idle.previousStates = Arrays.asList(cloneValues());
        Initialized.previousStates = Arrays.asList(new PlayerState[]{Idle});
        Preparing.previousStates = Arrays.asList(new PlayerState[]{Initialized, Stopped});
        Prepared.previousStates = Arrays.asList(new PlayerState[]{Initialized, Preparing, Stopped});
        Started.previousStates = Arrays.asList(new PlayerState[]{Prepared, Paused, PlaybackCompleted});
        Stopped.previousStates = Arrays.asList(new PlayerState[]{Prepared, Started, Paused, PlaybackCompleted});
        Paused.previousStates = Arrays.asList(new PlayerState[]{Started});
        PlaybackCompleted.previousStates = Arrays.asList(new PlayerState[]{Started});
        End.previousStates = Arrays.asList(cloneValues());
        Error.previousStates = Arrays.asList(cloneValues());
    }
}
