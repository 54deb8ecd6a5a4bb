package unnamed;

/**
 * Text-selection bookkeeping; -1 positions mean nothing is selected.
 */
public final class InputState {
    public int startPos;
    public int endPos;
    public int charCount;
    public int lineCount;
    public String pendingText;

    /**
     * The menu argument is not kept.
     */
    public InputState(ListMenu menu) {
        this.pendingText = null;
        reset();
    }

    public final void reset() {
        if (this.pendingText != null) {
            this.pendingText = null;
        }
        this.startPos = -1;
        this.endPos = -1;
        this.charCount = 0;
        this.lineCount = 0;
    }
}
