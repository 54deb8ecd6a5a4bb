package unnamed;

/**
 * Holds a text together with an int count.
 */
public final class TextEntry2 {

    public String text;

    public int count;

}
