// Stand-in under the shrunk name x7.h_2: kotlin.collections.ArrayDeque (a final class, so held inside),
// with the size the app reads as the field o.
package x7;

import java.util.AbstractList;

import kotlin.collections.ArrayDeque;

public final class h_2<E> extends AbstractList<E> {
    private final ArrayDeque<E> deque = new ArrayDeque<>();

    /** size, kept current by every change */
    public int o;

    public void addFirst(E element) {
        deque.addFirst(element);
        o = deque.size();
    }

    public void addLast(E element) {
        deque.addLast(element);
        o = deque.size();
    }

    public E removeFirst() {
        E element = deque.removeFirst();
        o = deque.size();
        return element;
    }

    public E removeLast() {
        E element = deque.removeLast();
        o = deque.size();
        return element;
    }

    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public E set(int index, E element) {
        return deque.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
        o = deque.size();
        modCount++;
    }

    @Override
    public E remove(int index) {
        E element = deque.remove(index);
        o = deque.size();
        modCount++;
        return element;
    }

    @Override
    public void clear() {
        deque.clear();
        o = 0;
        modCount++;
    }

    @Override
    public int size() {
        return deque.size();
    }
}
