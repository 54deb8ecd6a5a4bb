/*
 * Chained hash table from int keys to objects, with no removal. put and get pick a bucket from the
 * key. put grows the table by rehash once the entry count reaches three quarters of the bucket
 * count.
 */
package unnamed;

public final class IntHashMap {
    private int count;
    private IntHashEntry[] buckets;
    private int threshold;

    public IntHashMap(int capacity) {
        int len = Math.max(1, capacity);
        this.buckets = new IntHashEntry[len];
        // Capacity 8 gives threshold 6. Capacity 0 or less gives one bucket and threshold 0, so
        // the first new key triggers a rehash to 3 buckets.
        this.threshold = (len * 3) >> 2;
    }

    private void rehash() {
        int oldLen = this.buckets.length;
        IntHashEntry[] old = this.buckets;
        // Buckets grow to 2n+1, for example 8 to 17 with threshold 12; entries are moved by
        // relinking, not copying.
        int newLen = (oldLen * 2) + 1;
        IntHashEntry[] fresh = new IntHashEntry[newLen];
        threshold = (newLen * 3) >> 2;
        this.buckets = fresh;
        while (true) {
            int i = oldLen - 1;
            if (oldLen <= 0) {
                return;
            }
            IntHashEntry e = old[i];
            while (e != null) {
                IntHashEntry next = e.next;
                int idx = (e.key & Integer.MAX_VALUE) % newLen;
                e.next = fresh[idx];
                fresh[idx] = e;
                e = next;
            }
            oldLen = i;
        }
    }

    public final Object put(int key, Object value) {
        Object oldValue;
        IntHashEntry[] table = this.buckets;
        // Clearing the sign bit keeps the index non-negative; key -5 with 7 buckets maps to bucket
        // 4.
        int idx = (key & Integer.MAX_VALUE) % table.length;
        for (IntHashEntry entry = table[idx]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                oldValue = entry.value;
                entry.value = value;
                return oldValue;
            }
        }
        if (this.count >= threshold) {
            rehash();
            // The retry recomputes the bucket against the new table, since table and idx still
            // refer to the old one.
            oldValue = put(key, value);
        } else {
            IntHashEntry newEntry = new IntHashEntry();
            newEntry.key = key;
            newEntry.value = value;
            newEntry.next = table[idx];
            table[idx] = newEntry;
            this.count++;
            oldValue = null;
        }
        return oldValue;
    }

    public final Object get(int key) {
        Object value;
        IntHashEntry[] table = this.buckets;
        int idx = (Integer.MAX_VALUE & key) % table.length;
        for (IntHashEntry entry = table[idx]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                value = entry.value;
                return value;
            }
        }
        value = null;
        return value;
    }
}
