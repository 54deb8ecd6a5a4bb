package unnamed;

public final class InputState2 {
    public byte softKeyLeft;
    public byte pressedState;
    public byte heldState;
    public int softKeyRight;
    public int lastKeyCode;
    public int lastActionCode;
    public int fireKey;

    /**
     * The menu argument is unused; the state starts out cleared.
     */
    public InputState2(ListMenu menu) {
        this.reset();
    }

    /**
     * Uses -1 to mean no key and 0 to mean nothing pressed or held.
     */
    public final void reset() {
        this.pressedState = 0;
        this.heldState = 0;
        this.softKeyLeft = -1;
        this.softKeyRight = -1;
        this.fireKey = -1;
        this.lastKeyCode = -1;
        this.lastActionCode = -1;
    }
}
