/*
 * Maps int keys to objects using separate chaining. Each bucket is a linked list of HashEntry
 * nodes, and the key itself is stored in the hash field. put either replaces a value in place or
 * adds a node at the head of a chain. Once count reaches threshold, which is three quarters of
 * capacity, put grows the table and retries.
 */
package unnamed;

public final class IntHashtable {
   private int count;
   private HashEntry[] buckets;
   private int threshold;

   public IntHashtable(int capacity) {
      // Capacity is clamped to at least 1. For example, 16 gives a threshold of 16*3>>2 = 12.
      this.threshold = (capacity = Math.max(1, capacity)) * 3 >> 2;
      this.buckets = new HashEntry[capacity];
   }

   private void rehash() {
      int oldCapacity = this.buckets.length;
      HashEntry[] oldBuckets = this.buckets;
      // Capacity grows to 2n+1, so 12 becomes 25 with threshold 18. Nodes are relinked rather than
      // recreated, so order within a bucket can reverse.
      int newCapacity = oldCapacity * 2 + 1;
      HashEntry[] newBuckets = new HashEntry[newCapacity];
      this.threshold = newCapacity * 3 >> 2;
      this.buckets = newBuckets;

      for(int bucket = oldCapacity; bucket-- > 0; ) {
         HashEntry next;
         for(HashEntry entry = oldBuckets[bucket]; entry != null; entry = next) {
            next = entry.next;
            // Masking clears the sign bit, so a negative key still gives a non-negative index. For
            // example, -1 becomes 2147483647.
            int index = (entry.hash & Integer.MAX_VALUE) % newCapacity;
            entry.next = newBuckets[index];
            newBuckets[index] = entry;
         }
      }

   }

   public final Object put(int key, Object value) {
      HashEntry[] table = this.buckets;
      int index = (key & Integer.MAX_VALUE) % table.length;
      for(HashEntry entry = table[index]; entry != null; entry = entry.next) {
         if(entry.hash == key) {
            Object previous = entry.value;
            entry.value = value;
            return previous;
         }
      }

      // Growth is checked only for new keys. The recursive call then inserts into the larger
      // table.
      if(this.count >= this.threshold) {
         this.rehash();
         return this.put(key, value);
      } else {
         HashEntry entry = new HashEntry();
         entry.hash = key;
         entry.value = value;
         entry.next = table[index];
         table[index] = entry;
         ++this.count;
         return null;
      }
   }

   public final Object get(int key) {
      HashEntry[] table = this.buckets;

      for(HashEntry entry = table[(key & Integer.MAX_VALUE) % table.length]; entry != null; entry = entry.next) {
         if(entry.hash == key) {
            return entry.value;
         }
      }

      return null;
   }
}
