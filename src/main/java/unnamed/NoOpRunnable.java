/*
 * Runnable whose run does nothing; its constructor ignores the screen given.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
      public NoOpRunnable(GameScreen screen) {
      }

      @Override
      public final void run() {
      }
}
