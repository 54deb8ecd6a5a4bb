package unnamed;

/**
 * The game's sound bank: each slot holds one sound resource, played on a channel through the
 * bridge's media player. The game uses one channel, 0. While disabled nothing starts.
 */
public final class SoundBank {
	private final AudioPlayer[] players;
	private int playingSlot = -1;
	private boolean enabled = true;

	public SoundBank(GameEngine engine, int slots) {
		this.players = new AudioPlayer[slots];
	}

	public final boolean hasSound(int slot) {
		return this.players[slot] != null;
	}

	/**
	 * Opens the sound of resourceId for the slot; a sound that can't be opened leaves it empty.
	 */
	public final void addSound(int slot, int resourceId, int loops, int priority) {
		try {
			// On failure the slot keeps whatever it held before.
			this.players[slot] = ResourceOpener.loadFromPath(Resources.getPath(resourceId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the sound of the slot, or of every slot for -1.
	 */
	public final void stop(int slot) {
		for (int i = 0; i < this.players.length; i++) {
			if (this.players[i] != null && (slot == -1 || slot == i)) {
				try {
					this.players[i].stop();
				} catch (PlayerException e) {
				}
			}
		}
		// playingSlot is only cleared for -1. Stopping one slot leaves it set, and isPlaying then
		// reads that player's state.
		if (slot == -1) {
			this.playingSlot = -1;
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isPlaying(int channel) {
		int slot = this.playingSlot;
		// 400 is the started state, 300 completed. The channel argument is ignored.
		return slot >= 0 && this.players[slot] != null && this.players[slot].getState() == 400;
	}

	/**
	 * Plays the slot's sound on the channel, stopping what the channel played before.
	 */
	public final void play(int channel, int slot) {
		// Sounds that are disabled, out of range or empty are skipped without error.
		if (!this.enabled || slot < 0 || slot >= this.players.length || this.players[slot] == null) {
			return;
		}
		if (this.playingSlot >= 0) {
			// Playing the same slot again stops it first, so it restarts.
			stop(this.playingSlot);
		}
		// Set before start, so a failed start still counts as the channel's slot.
		this.playingSlot = slot;
		try {
			this.players[slot].start();
		} catch (PlayerException e) {
			e.printStackTrace();
		}
	}
}
