/*
 * Measures frame timing from the system clock. reset starts a new counting window. Each update
 * stores in dt the milliseconds since the previous update, and in frameDelta a fixed-point form of
 * that. It also keeps a frame count that restarts once the window has passed; the window is
 * baseInterval times the scale, 1000 ms at scale 1.
 */
package unnamed;

public final class FrameTimer {
    private long lastTickSystemTime;
    public int dt;
    public int frameDelta;
    private int elapsedDepleted;
    private int baseInterval = 1000;
    private int frameCountSinceReset;
    private long lastResetSystemTime;
    private int scaledInterval;

    private void setScale(int a) {
        this.scaledInterval = this.baseInterval * a;
    }

    public final void reset() {
        this.frameCountSinceReset = 0;
        this.lastTickSystemTime = this.lastResetSystemTime = System.currentTimeMillis();
        this.elapsedDepleted = 0;
    }

    public final void update() {
        long currentSystemTime = System.currentTimeMillis();
        ++this.frameCountSinceReset;
        long l1 = currentSystemTime - lastResetSystemTime;
        if (l1 > (long)this.scaledInterval) {
            this.frameCountSinceReset = 0;
            this.lastResetSystemTime = currentSystemTime;
        }
        long t = currentSystemTime - this.lastTickSystemTime;
        this.dt = (int)(t);
        // dt is multiplied by the fixed-point value parsed from "0.001", so 16 ms becomes the
        // fixed-point form of 0.016.
        this.frameDelta = this.dt * FixedPoint.parseFixed("0." + "00" + "1");
        this.lastTickSystemTime = currentSystemTime;
        this.elapsedDepleted += frameDelta;
    }

    public FrameTimer(){
        this.setScale(1);
        this.reset();
    }
}
