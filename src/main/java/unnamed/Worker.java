package unnamed;

/**
 * Background worker of the engine: signalled with an int and shut down when the game ends.
 */
public interface Worker extends Runnable {
	void shutdown();

	/**
	 * Passes an int to the worker.
	 */
	void signal(int value);
}
