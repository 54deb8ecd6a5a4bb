/*
 * Pairs a string with an int; reset sets text to null and value to 0.
 */
package unnamed;

public final class TextValue {
	public String text = "";
	public int value = 0;
	public final void reset() {
		text = null;
		value = 0;
	}
}
