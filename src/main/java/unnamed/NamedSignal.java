/*
 * Signal subclass that only passes its player and name to the Signal constructor.
 */
package unnamed;

public final class NamedSignal extends Signal {
	public NamedSignal(SoundPlayer player, String name) {
		super(player, name);
	}
}
