/*
 * Chain node of IntHashMap: an int key, its value and the next node.
 */
package unnamed;

public final class IntHashEntry {
    public int key;
    public Object value;
    public IntHashEntry next;
}
