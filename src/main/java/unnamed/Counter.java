package unnamed;

public final class Counter {

    public int y = 0;

    public Counter() {
        reset();
    }

    private void reset() {
        y = 0;
    }

    public void set(int input, int y) {
        this.y = y;
    }
}
