package edu.harvard.law.cyber.h2o.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates the live list without end, like CircularIterator, and remove() takes the element last
 * returned out of the list itself. next() then goes on with the element that followed it, and
 * hasNext() turns false once the list is empty.
 */
public class CircularListIterator implements Iterator {

    private List list;

    /** index of the element next() returns, wrapped to 0 when past the end */
    private int index = 0;

    /** index of the element last returned, -1 when there is none to remove */
    private int lastIndex = -1;

    public CircularListIterator(List list) {
        this.list = list;
    }

    public boolean hasNext() {
        return !list.isEmpty();
    }

    public Object next() {
        if (list.isEmpty()) {
            throw new NoSuchElementException();
        }
        if (index >= list.size()) {
            index = 0;
        }
        lastIndex = index++;
        return list.get(lastIndex);
    }

    public void remove() {
        if (lastIndex < 0) {
            throw new IllegalStateException();
        }
        list.remove(lastIndex);
        index = lastIndex;
        lastIndex = -1;
    }
}
