package edu.harvard.law.cyber.h2o.util;

import java.util.Comparator;

/**
* A comparator that chains other comparators. This uses the 
* "Composite" design pattern
*/
public class CompositeComparator implements Comparator {

  private Comparator primaryOrder;
  private Comparator secondaryOrder;

  /**
  * Orders by primaryOrder and falls back to secondaryOrder on ties
  */
  public CompositeComparator(Comparator primaryOrder, Comparator secondaryOrder) {
    this.primaryOrder = primaryOrder;
    this.secondaryOrder = secondaryOrder;
  }

  /**
   * The secondary comparator is consulted only when the primary returns 0. Example: compare by
   * last name, then by first name.
   */
  public int compare(Object o1, Object o2) {

    int result = primaryOrder.compare(o1, o2);
    if (result == 0) {
      return secondaryOrder.compare(o1, o2);
    } 
    else {
      return result;
    }
  }
}
