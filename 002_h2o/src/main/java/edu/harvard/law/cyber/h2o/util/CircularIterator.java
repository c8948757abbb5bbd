package edu.harvard.law.cyber.h2o.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates a list without end: after the last element next() starts again at the first.
 * hasNext() is true while the list has any element.
 */
public class CircularIterator implements Iterator {

    private List list;

    private int index = 0;

    public CircularIterator(List list) {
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
        return list.get(index++);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
