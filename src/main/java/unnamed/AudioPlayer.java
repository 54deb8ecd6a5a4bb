/*
 * Playback contract: start, stop, seek in milliseconds, volume, state query and close, where
 * start, stop and seek can throw PlayerException.
 */
package unnamed;

public interface AudioPlayer {
	public abstract void start() throws PlayerException;
	public abstract int getState();
	public abstract void stop() throws PlayerException;
	public abstract void setVolume(int level);
	public abstract long seek(long ms) throws PlayerException;

	public abstract void close();
}
