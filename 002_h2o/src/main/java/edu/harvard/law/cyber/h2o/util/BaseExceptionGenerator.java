/*
 * Keeps exception handlers keyed by a filter class and passes each delivered Throwable to every
 * handler whose filter is the thrown type or one of its supertypes. Registering and delivering
 * both lock the same map, so handlers run while that lock is held.
 */
package edu.harvard.law.cyber.h2o.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseExceptionGenerator {
 
  /**
   * Maps each filter Class to its list of handlers. A handler added twice under one filter is
   * called twice.
   */
  private Map exceptionHandlers = new HashMap();  

  static Class objectClass;

  public void addHandler(H2OExceptionHandler handler) {
    // Object is a supertype of every Throwable, so a handler added without a filter receives every
    // delivered exception.
    addHandler(handler,
               objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass);
 }
  
  public void addHandler(H2OExceptionHandler handler, 
                         Class filter) {
    synchronized(exceptionHandlers) {
      List interestList = (ArrayList)exceptionHandlers.get(filter);
      if (interestList == null) {
        interestList = new ArrayList();
      } 
      interestList.add(handler);
      exceptionHandlers.put(filter, interestList);
    }
  }

  public void deliverException(Throwable t) {
    synchronized(exceptionHandlers) {
      
      Class thrownType = t.getClass();
      
      // Filters are visited in HashMap order, so the order across filters is not fixed. A handler
      // registered under both Exception and Throwable runs twice for an IOException.
      Iterator filterIter = exceptionHandlers.keySet().iterator();
      while(filterIter.hasNext()) {
        Class filterType = (Class)filterIter.next();
        
        if (filterType.isAssignableFrom(thrownType)) {      
        
          List interestList = (List)exceptionHandlers.get(filterType);
          if (interestList != null) {
            Iterator interestIter = interestList.iterator();
            while(interestIter.hasNext()) {
              ((H2OExceptionHandler)interestIter.next()).handle(t);
            }
          }
        }
      }
    }
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
