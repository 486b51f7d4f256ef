/*
 * Priority queue where add appends at the end and sifts up, and removeAt swaps the target with the
 * last slot, then restores order by sifting up or down. After insertion, swap is the only place
 * entries move, and it keeps each entry's b equal to its slot. The size lives in a volatile field
 * reached through sizeUpdater, and items is allocated on the first add.
 */
package heap;

import X4.Q_2;
import X4.S_2;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Array-backed min-heap; each entry keeps its own index in field b.
public class BinaryHeap {
    public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(BinaryHeap.class, "_size$volatile");
    private volatile int _size$volatile;
    public Q_2[] items;

    /**
     * Calls entry.d with this heap, stores the entry at slot size, records that index in b and
     * sifts up.
     */
    public final void add(Q_2 entry) {
        entry.d((S_2) this);
        Q_2[] entries = this.items;
        AtomicIntegerFieldUpdater size = sizeUpdater;
        if (entries == null) {
            // The first add allocates 4 slots; a full array doubles, e.g. from 4 to 8 on the fifth
            // add.
            entries = new Q_2[4];
            this.items = entries;
        } else if (size.get(this) >= entries.length) {
            Object[] grown = Arrays.copyOf(entries, size.get(this) * 2);
            M4.j_2.d(grown, "copyOf(...)");
            entries = (Q_2[]) grown;
            this.items = entries;
        }
        int index = size.get(this);
        size.set(this, index + 1);
        entries[index] = entry;
        entry.b = index;
        siftUp(index);
    }

    /**
     * i must be a current slot index. The entry at i is swapped into the last slot, which lies
     * outside the shrunk range and is untouched by sifting; it is then detached with d(null), b =
     * -1 and its slot cleared. Example: [1,3,2,5] with removeAt(1) becomes [1,5,2,3]; 5 is not
     * below parent 1 and slot 1 has no child within size 3, so 3 is returned and [1,5,2] remains.
     */
    public final Q_2 removeAt(int i) {
        Q_2[] entries = this.items;
        M4.j_2.b(entries);
        AtomicIntegerFieldUpdater size = sizeUpdater;
        size.set(this, size.get(this) - 1);
        int index = i;
        settled:
        {
            if (index < size.get(this)) {
                swap(index, size.get(this));
                int parent = (index - 1) / 2;
                if (index > 0) {
                    Q_2 moved = entries[index];
                    M4.j_2.b(moved);
                    Q_2 parentEntry = entries[parent];
                    M4.j_2.b(parentEntry);
                    // A moved entry smaller than its parent can only need to go up, so the
                    // downward pass is skipped.
                    if (moved.compareTo(parentEntry) < 0) {
                        swap(index, parent);
                        siftUp(parent);
                        break settled;
                    }
                }
                while (true) {
                    int doubled = index * 2;
                    int child = doubled + 1;
                    if (child >= size.get(this)) {
                        break;
                    }
                    Q_2[] current = this.items;
                    M4.j_2.b(current);
                    int right = doubled + 2;
                    if (right < size.get(this)) {
                        Q_2 rightEntry = current[right];
                        M4.j_2.b(rightEntry);
                        Q_2 leftEntry = current[child];
                        M4.j_2.b(leftEntry);
                        // The right child is chosen only when it is strictly smaller, so ties go
                        // to the left child.
                        if (rightEntry.compareTo(leftEntry) < 0) {
                            child = right;
                        }
                    }
                    Q_2 entry = current[index];
                    M4.j_2.b(entry);
                    Q_2 childEntry = current[child];
                    M4.j_2.b(childEntry);
                    // Stops once the entry is no larger than its smaller child.
                    if (entry.compareTo(childEntry) <= 0) {
                        break;
                    }
                    swap(index, child);
                    index = child;
                }
            }
        }
        Q_2 removed = entries[size.get(this)];
        M4.j_2.b(removed);
        removed.d(null);
        removed.b = -1;
        entries[size.get(this)] = null;
        return removed;
    }

    public final void siftUp(int i) {
        int index = i;
        while (index > 0) {
            Q_2[] entries = this.items;
            M4.j_2.b(entries);
            int parent = (index - 1) / 2;
            Q_2 parentEntry = entries[parent];
            M4.j_2.b(parentEntry);
            Q_2 entry = entries[index];
            M4.j_2.b(entry);
            // An equal parent stops the climb, so an entry never passes an equal key.
            if (parentEntry.compareTo(entry) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    public final void swap(int i, int i2) {
        Q_2[] entries = this.items;
        M4.j_2.b(entries);
        Q_2 second = entries[i2];
        M4.j_2.b(second);
        Q_2 first = entries[i];
        M4.j_2.b(first);
        entries[i] = second;
        entries[i2] = first;
        // Both b fields change with the move, so every entry's b keeps matching its slot.
        second.b = i;
        first.b = i2;
    }
}
