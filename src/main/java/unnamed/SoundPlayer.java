/*
 * Plays one sound, from a raw resource id when no path is given or else from a file path, keeping
 * its own copy of the player's state. The resource form starts Prepared from MediaPlayer.create;
 * the path form starts with a new MediaPlayer. playAndLoop runs setDataSource, setLooping, prepare
 * and start in that order and marks the player so the next call builds a fresh one. Every state
 * change goes through transition, which applies PlayerState's table of allowed predecessors, and
 * static accessors hand the state, player, owner and seek signal to outside code.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.FileInputStream;

/**
 * Wraps an Android MediaPlayer and tracks its state. Every call checks the PlayerCall transition
 * first, so a call not allowed in the current state does nothing instead of throwing.
 */
public final class SoundPlayer {
      private final FileStreamTask owner;
      /**
       * Null selects the resource form, which plays resourceId instead.
       */
      private final String dataSource;
      private final int resourceId;
      private final MediaListener eventListener;
      /**
       * Null after close until createPlayer builds another.
       */
      private MediaPlayer player;
      private PlayerState state = PlayerState.Idle;
      /**
       * Signal whose waiters runSeek notifies.
       */
      private Signal seekHandle = new NamedSignal(this, "seekTo");
      /**
       * From 0 to 1, applied to both channels by configurePlayer and setVolume.
       */
      private float volume = 1.0F;

      public SoundPlayer(FileStreamTask owner, String name, int resourceId) {
            this(owner, name, (String)null, resourceId);
      }

      public SoundPlayer(FileStreamTask owner, String name, String dataSource) {
            this(owner, name, dataSource, 0);
      }

      /**
       * createPlayer calls close first, which does nothing here since player is still null;
       * configurePlayer must come after, as it needs the player.
       */
      private SoundPlayer(FileStreamTask owner, String name, String dataSource, int resourceId) {
            ScreenReferenceTracker.track(this);
            this.owner = owner;
            this.dataSource = dataSource;
            this.resourceId = resourceId;
            name.toLowerCase().contains("mid");
            this.eventListener = new MediaListener(this, null);
            this.createPlayer();
            this.configurePlayer();
      }

      public static String describeError(SoundPlayer soundPlayer, int what) {
            return errorMessage(what);
      }

      /**
       * Moves to target only if the state differs, target lists the current state among its
       * allowed predecessors, the state is not Error unless the call is reset, and a stop is not
       * leaving PlaybackCompleted; otherwise nothing changes. A null action, as setStateRaw
       * passes, therefore never leaves Error.
       */
      private synchronized void transition(PlayerState target, PlayerCall action) {
            if(this.state != target && (this.state != PlayerState.Error || action == PlayerCall.reset) && (this.state != PlayerState.PlaybackCompleted || action != PlayerCall.stop) && PlayerState.previousStatesOf(target).contains(this.state)) {
                  this.state = target;
            }
      }

      /**
       * Sets the state directly, skipping every check in transition.
       */
      public static void setStateOf(SoundPlayer soundPlayer, PlayerState newState) {
            soundPlayer.state = newState;
      }

      private static String errorMessage(int what) {
            String message;
            switch(what) {
            case 100:
                  message = "Media server died.";
                  break;
            default:
                  message = "Unspecified media player error.";
            }

            return message;
      }

      public static PlayerState stateOf(SoundPlayer soundPlayer) {
            return soundPlayer.state;
      }

      private void applyAction(PlayerCall action) {
            this.transition(PlayerCall.getTargetState(action), action);
      }

      /**
       * Unlike setStateOf, this goes through transition with no action, so it is refused in Error
       * and wherever the target does not allow the current state.
       */
      public static void forceState(SoundPlayer soundPlayer, PlayerState newState) {
            soundPlayer.setStateRaw(newState);
      }

      private void runSeek() {
            this.seekHandle.notifyWaiters();
      }

      /**
       * The state moves to Prepared before player.prepare runs; returns true only if it got there,
       * and false when prepare was not allowed.
       */
      private boolean prepareIfAllowed() throws Exception {
            boolean prepared = false;
            if(PlayerCall.prepare.checkTransition(this)) {
                  this.applyAction(PlayerCall.prepare);
                  this.player.prepare();
                  prepared = this.state == PlayerState.Prepared;
            }

            return prepared;
      }

      /**
       * Releases any previous player first. MediaPlayer.create hands back a player that is already
       * prepared, so that form sets Prepared directly instead of going through transition.
       */
      private void createPlayer() {
            this.close();
            if(this.dataSource == null) {
                  this.player = MediaPlayer.create(ScreenReferenceTracker.getActivity(), this.resourceId);
                  this.state = PlayerState.Prepared;
            } else {
                  this.player = new MediaPlayer();
                  this.applyAction(PlayerCall.newInstance);
            }

      }

      /**
       * Returns true only when the state ends in Idle, so a refused reset returns false unless the
       * state was already Idle.
       */
      private boolean resetPlayer() {
            // Reset is allowed from Error, and checking it there would reset again without end.
            if(this.state == PlayerState.Error || PlayerCall.reset.checkTransition(this)) {
                  this.player.reset();
                  this.configurePlayer();
                  this.applyAction(PlayerCall.reset);
            }

            return this.state == PlayerState.Idle;
      }

      private void configurePlayer() {
            this.player.setAudioStreamType(3);
            this.player.setOnCompletionListener(this.eventListener);
            this.player.setOnSeekCompleteListener(this.eventListener);
            this.player.setOnErrorListener(this.eventListener);
            this.player.setVolume(this.volume, this.volume);
      }

      private void setStateRaw(PlayerState newState) {
            this.transition(newState, (PlayerCall)null);
      }

      public static boolean resetOf(SoundPlayer soundPlayer) {
            return soundPlayer.resetPlayer();
      }

      public static MediaPlayer playerOf(SoundPlayer soundPlayer) {
            return soundPlayer.player;
      }

      public static FileStreamTask ownerOf(SoundPlayer soundPlayer) {
            return soundPlayer.owner;
      }

      public static void seekOf(SoundPlayer soundPlayer) {
            soundPlayer.runSeek();
      }

      public static Signal seekHandleOf(SoundPlayer soundPlayer) {
            return soundPlayer.seekHandle;
      }

      /**
       * Reports false, without asking the player, whenever the state does not allow the call.
       */
      private boolean isPlaying() {
            boolean playing = false;
            if(PlayerCall.isPlaying.checkTransition(this)) {
                  playing = this.player.isPlaying();
            }

            return playing;
      }

      /**
       * The stream is closed in the finally block even when setDataSource throws; returns true
       * only when the state reached Initialized.
       */
      private boolean setDataSource(String path) throws Exception {
            if(PlayerCall.setDataSource.checkTransition(this)) {
                  FileInputStream stream = new FileInputStream(path);

                  try {
                        this.player.setDataSource(stream.getFD());
                  } finally {
                        stream.close();
                  }

                  this.applyAction(PlayerCall.setDataSource);
            }

            return this.state == PlayerState.Initialized;
      }

      /**
       * Level 0 to 100. It is kept, so a player rebuilt for the next play gets it too.
       */
      public final void setVolume(int level) {
            // e.g. level 50 gives 0.5; the value is stored even when the player cannot take it
            // now.
            this.volume = level / 100.0F;
            if(PlayerCall.setVolume.checkTransition(this)) {
                  this.player.setVolume(this.volume, this.volume);
            }

      }

      private void setLooping(boolean looping) {
            if(PlayerCall.setLooping.checkTransition(this)) {
                  this.player.setLooping(looping);
            }

      }

      /**
       * After stop it yields until isPlaying reports false, then records the stop; since isPlaying
       * also reports false when the call is refused, the loop ends either way.
       */
      public final boolean stopPlayer() {
            boolean stopped = false;
            if(PlayerCall.stop.checkTransition(this)) {
                  this.player.stop();

                  while(true) {
                        boolean playing = this.isPlaying();
                        if(!playing) {
                              this.applyAction(PlayerCall.stop);
                              stopped = true;
                              break;
                        }

                        Thread.yield();
                  }
            }

            return stopped;
      }

      /**
       * Returns the current state's delay value.
       */
      public final int getStateCode() {
            return this.state.delay;
      }

      public final void close() {
            // The release is recorded after player is set to null, so a second close finds null
            // and does nothing.
            if(this.player != null && PlayerCall.release.checkTransition(this)) {
                  this.player.release();
                  this.player = null;
                  this.applyAction(PlayerCall.release);
            }

      }

      /**
       * The first call uses the player built by the constructor; each later call rebuilds it first
       * through createPlayer and configurePlayer. Returns true only when the state reached
       * Started.
       */
      public final boolean playAndLoop(boolean looping) throws Exception {
            if(this.needsReset) {
                  this.createPlayer();
                  this.configurePlayer();
            }

            this.setDataSource(this.dataSource);
            this.setLooping(looping);
            this.prepareIfAllowed();
            boolean started = false;
            if(PlayerCall.start.checkTransition(this)) {
                  this.player.start();
                  this.applyAction(PlayerCall.start);
                  started = this.state == PlayerState.Started;
            }

            this.needsReset = true;
            return started;
      }

      /**
       * False until the first playAndLoop, true ever after.
       */
      private boolean needsReset;

      @Override
      public final String toString() {
            return "state: " + this.state + ", toString:" + this.player;
      }
}
