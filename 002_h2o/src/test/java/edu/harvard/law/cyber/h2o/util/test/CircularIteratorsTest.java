package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.util.CircularIterator;
import edu.harvard.law.cyber.h2o.util.CircularListIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * The two circular iterators as the routers use them: ResponseRandomRouter calls next() on a
 * CircularIterator once per user and once more, past the end of the posts; DifferentProjectRouter
 * takes posts from a CircularListIterator and removes each one it assigns, until the list is used up.
 */
public class CircularIteratorsTest extends TestCase {

    public CircularIteratorsTest(String name) {
        super(name);
    }

    private static ArrayList list(String[] items) {
        return new ArrayList(Arrays.asList(items));
    }

    public void testCircularIteratorWrapsWithoutEnd() {
        Iterator i = new CircularIterator(list(new String[] {"p1", "p2", "p3"}));
        StringBuffer seen = new StringBuffer();
        for (int n = 0; n < 7; n++) {
            assertTrue(i.hasNext());
            seen.append(i.next());
        }
        assertEquals("p1p2p3p1p2p3p1", seen.toString());
        assertFalse(new CircularIterator(new ArrayList()).hasNext());
    }

    public void testCircularListIteratorRemoveShrinksTheLiveList() {
        ArrayList responses = list(new String[] {"p1", "p2", "p3"});
        CircularListIterator i = new CircularListIterator(responses);

        // skip p1 (project overlap), assign p2
        assertEquals("p1", i.next());
        assertEquals("p2", i.next());
        i.remove();
        assertEquals(list(new String[] {"p1", "p3"}), responses);

        // after a remove the next post is the one that followed, then it wraps to the start
        assertEquals("p3", i.next());
        assertEquals("p1", i.next());
        i.remove();
        assertEquals(list(new String[] {"p3"}), responses);

        // the last post removed at the end of the list: the iterator wraps, then runs dry
        assertTrue(i.hasNext());
        assertEquals("p3", i.next());
        assertEquals("p3", i.next());
        i.remove();
        assertTrue(responses.isEmpty());
        assertFalse(i.hasNext());
    }
}
