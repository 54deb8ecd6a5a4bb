package unnamed;

/**
 * A command: its label, and its type (2 = back).
 */
public final class Command {

    /**
     * Label shown for the command.
     */
    public String text;

    public int commandType;

}
