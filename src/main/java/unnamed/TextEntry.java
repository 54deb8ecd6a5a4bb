/*
 * Collects a line of text from a T9Input editor. While active, handleKeyPress passes keys to the
 * editor and keeps what it returns as lastKey. processPending, run each frame, ticks the editor
 * and applies its output: confirm keys end editing, delete keys trim the last character, and
 * printable characters are appended. beginEdit starts a session, and endEdit stops it and marks it
 * finished.
 */
package unnamed;

public class TextEntry {

	static {
		String[] caseLabels = {"abc", "Abc", "ABC"};
	}

	public GameEngine display;

	public T9Input editor;
	public String text;
	public String result;
	public boolean active;
	public boolean finished;
	public boolean deleteRepeat = false;
	public boolean clearPending = false;
	public int lastKey;

	public TextEntry(GameEngine display) {

		this.display = display;
		this.editor = new T9Input();
	}

	/**
	 * Returns true whenever editing is active, whether or not the text changed.
	 */
	public final boolean processPending() {

		boolean processed = false;
		char newChar;

		if (this.active) {

			this.editor.tick(this.display.frameTime);
			newChar = this.editor.outChar;

			// Keys 8 and 27, or clearPending, end editing and publish the text as result. finished
			// stays false on this path.
			if (this.lastKey == 8 || this.lastKey == 27 || this.clearPending) {
				this.clearPending = false;
				this.result = this.text;
				this.active = false;
				this.editor.setEnabled(false);

			} else if (newChar == '\b' || newChar == 127 || this.lastKey == 4 || this.deleteRepeat) {
				this.deleteRepeat = false;

				if (this.text.length() > 0) {
					this.text = this.text.substring(0, this.text.length() - 1);
				} else {
					this.result = this.text;
					this.active = false;
					this.editor.setEnabled(false);
				}
			} else if (newChar != ' ' && newChar > ' ') {

				// a committed multi-tap character replaces the previous one
				if (this.editor.outCommit && this.text.length() > 0) {
					this.text = this.text.substring(0, this.text.length() - 1);
				}

				this.text += newChar;
			}

			processed = true;
		}

		return processed;
	}

	public final int handleKeyPress(int key) {

		if (this.active) {
			key = this.editor.onKey(key);

			// At maxNameLength, editing ends once the editor times out or reports a change. result
			// is not updated on this path.
			if (this.text.length() >= HighScoreScreen.maxNameLength) {

				if (this.editor.timeout <= 0) {
					this.endEdit(false);

				} else if (this.editor.changed) {
					this.editor.changed = false;
					this.endEdit(false);
				}
			}

		} else if (this.display.isKeyHeld((byte) 4) || this.deleteRepeat) {
			// While inactive, a held key 4 or pending deleteRepeat reopens editing, so the next
			// processPending can delete.
			this.beginEdit(this.text);
		}

		this.lastKey = key;

		// Reopening editing here lets the next processPending see lastKey 8 or 27 and publish
		// result, even if editing had already stopped.
		if (key == 8 || key == 27 || this.clearPending) {
			this.beginEdit(this.text);
		}

		return key;
	}

	public final void beginEdit(String text) {
		this.active = true;
		this.result = text;
		this.text = text;
		this.editor.setEnabled(true);
	}

	public final void endEdit(boolean enabled) {
		this.active = false;
		this.editor.setEnabled(enabled);
		this.finished = true;
	}
}
