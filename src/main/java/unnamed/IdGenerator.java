/*
 * Lazily created singleton that returns 0, 1, 2 and so on. After Integer.MAX_VALUE - 1, the modulo
 * wraps the counter back to 0, so ids stay non-negative.
 */
package unnamed;

public final class IdGenerator {
	private static IdGenerator instance;
	private int count;
	private int temp;

	public static IdGenerator getInstance() {
		if (instance == null) {
			instance = new IdGenerator();
		}
		return instance;
	}

	private IdGenerator() {
		count = 0;
	}

	public final int next() {
		temp = count;
		count = (count + 1) % Integer.MAX_VALUE;
		return temp;
	}
}
