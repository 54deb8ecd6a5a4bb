/*
 * Chain node for IntHashtable holding the key, value and next node.
 */
package unnamed;

public final class HashEntry {
   public int hash;
   public Object value;
   public HashEntry next;
}
