/*
 * Maps long keys to values using two parallel arrays kept sorted by key and searched with binary
 * search. Deleting marks a slot with a shared sentinel instead of shifting and sets a flag. gc
 * compacts the arrays lazily: size and the index-based accessors run it before reading, and put
 * and insert run it when the arrays are full. get, getOrDefault and delete search the uncompacted
 * arrays and treat sentinel slots as absent. A key larger than the last one is appended directly,
 * while any other key goes through insert, which shifts later entries.
 */
package util;

public class LongSparseArray<E> implements Cloneable {
    // Marks a removed slot until the arrays are compacted by gc().
    private static final Object DELETED = new Object();
    /**
     * True while at least one slot may hold DELETED; reads by index must compact first or indexes
     * would count removed slots.
     */
    private boolean gcNeeded = false;
    private long[] keys;
    private Object[] values;
    /**
     * Counts used slots, including DELETED ones until gc runs.
     */
    private int size;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // A capacity of 0 starts with the shared empty arrays; the first put grows them.
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_LONGS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealLongArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }

    }

    // Moves the live entries to the front, dropping the DELETED slots.
    private void gc() {
        int n = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;

        // o is the next write position. For example, keys [1,2,3] with 2 deleted become [1,3] with
        // size 2, and values[2] is nulled.
        int o = 0;
        for (int i = 0; i < n; ++i) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                ++o;
            }
        }
        gcNeeded = false;
        this.size = o;

    }

    @Override
    public LongSparseArray<E> clone() {

        try {
            LongSparseArray<E> sparseArray = (LongSparseArray<E>) super.clone();
            // The arrays are copied so puts and deletes on the clone leave the original alone; the
            // stored values themselves are shared.
            sparseArray.keys = this.keys.clone();
            sparseArray.values = this.values.clone();
            return sparseArray;
        } catch (CloneNotSupportedException ex) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(ex);
        }
    }

    @Deprecated
    public void remove(long key) {
        this.delete(key);
    }

    public E get(long key) {
        return this.getOrDefault(key, null);
    }

    public E getOrDefault(long key, E defaultValue) {
        E elementData;
        int i = ArrayHelpers.binarySearch(this.keys,
                this.size, key);
        // A DELETED slot keeps its key in sorted position, so binary search works without
        // compacting, and a hit on such a slot counts as absent.
        if (i >= 0 && this.values[i] != DELETED) {
            elementData = (E) this.values[i];
        } else {
            elementData = defaultValue;
        }

        return elementData;
    }

    public int indexOfKey(long key) {
        // Compacts first so the returned index lines up with keyAt and valueAt; a miss returns a
        // negative value whose complement is the insertion point.
        if (this.gcNeeded) {
            this.gc();
        }

        return ArrayHelpers.binarySearch(this.keys, this.size, key);
    }

    public long keyAt(int index) {
        if (this.gcNeeded) {
            this.gc();
        }

        return this.keys[index];
    }

    public void put(long key, E value) {
        int i = this.size;
        // A key not greater than the last goes through insert, which also replaces an equal key. A
        // larger key appends: keys [3,7] with put 9 store 9 at index 2.
        if (i != 0 && key <= this.keys[i - 1]) {
            this.insert(key, value);
        } else {
            // Compaction is tried only when the arrays are full, which may free room without
            // growing them.
            if (this.gcNeeded && this.size >= this.keys.length) {
                this.gc();
            }

            i = this.size;
            if (i >= this.keys.length) {
                int n = ArrayHelpers.idealLongArraySize(i + 1);
                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[i] = key;
            this.values[i] = value;
            this.size = i + 1;
        }
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; ++i) {
            values[i] = null;
        }
        this.size = 0;
        this.gcNeeded = false;
    }

    public void insert(long key, E value) {
        int i = ArrayHelpers.binarySearch(this.keys, this.size, key);
        int n;
        if (i >= 0) {
            this.values[i] = value;
        } else {
            // The complement turns a miss into the insertion index, e.g. a search result of -3
            // gives n = 2.
            n = ~i;
            // Reusing a deleted slot at the insertion point keeps the order, since the new key
            // lies between its neighbours, and avoids a shift.
            if (n < this.size && this.values[n] == DELETED) {
                this.keys[n] = key;
                this.values[n] = value;
                return;
            }

            // Compaction moves entries, so the insertion point is searched again.
            if (this.gcNeeded && this.size >= this.keys.length) {
                this.gc();
                n = ~ArrayHelpers.binarySearch(this.keys, this.size, key);
            }

            if (this.size >= this.keys.length) {
                int nk = ArrayHelpers.idealLongArraySize(this.size + 1);
                long[] nkeys = new long[nk];
                Object[] nvalues = new Object[nk];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;

                this.values = nvalues;
            }

            // Shifts the tail right by one to open slot n, e.g. inserting 5 into [3,7,9] moves 7
            // and 9 up.
            if (this.size - n != 0) {
                System.arraycopy(this.keys,
                        n, this.keys, n + 1, this.size - n);
                System.arraycopy(this.values,
                        n, this.values, n + 1, this.size - n);
            }

            this.keys[n] = key;
            this.values[n] = value;
            ++this.size;
        }
    }

    public void delete(long key) {
        int i = ArrayHelpers.binarySearch(this.keys, this.size, key);
        // Deleting an absent or already deleted key changes nothing.
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.gcNeeded = true;
        }
    }

    public void removeAt(int index) {
        // The index is applied to the arrays as they stand, without compacting first.
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.gcNeeded = true;
        }
    }

    public int size() {
        if (this.gcNeeded) {
            this.gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.gcNeeded) {
            this.gc();
        }
        return (E) this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts, so the loop covers only live entries and keyAt and valueAt find no
        // pending gc.
        if (size() <= 0) {
            return "{}";
        } else {
            // Reserves about 28 characters per entry.
            StringBuilder builder = new StringBuilder(this.size * 28);
            builder.append('{');
            int i = 0;

            for (int size = this.size; i < size; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append(this.keyAt(i));
                builder.append('=');
                E valueAt = this.valueAt(i);
                // A value that is this map itself is printed as a placeholder, so toString does
                // not recurse.
                if (valueAt != this) {
                    builder.append(valueAt);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
