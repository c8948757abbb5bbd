package edu.harvard.law.cyber.h2o.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForward;

/**
* This class writes bean properties into flat string maps, reads them
* back out, and builds <code>ActionForward</code> objects from such maps.
*/

public class BeanSerializer {

   public final static String KEY_DELIM = "---"; // a nested property key is like this: "someKey---level1___level2___level3"
   public final static String NESTED_DELIM = "."; // how to separate nested object names, e.g. "level1.level2.level3" would be written to a map as a key "someKey---level1___level2___level3"
   public final static String NESTED_REPLACEMENT = "___"; 
   public final static String H2O_PKG = "edu.harvard.law.cyber.h2o";

  /**
  * This method creates an <code>ActionForward</code> object from the 
  * Map ("serialized") applied to a path (strutsURL).  There are two 
  * URL serialization formats:
  * <ul>
  * <li>with mapKey "serialized": "&serialized(myMapKey)="
  * <li>without mapKey: "&myMapKey="
  * </ul>
  */
  public static ActionForward createForward(String strutsURL, 
                                            HashMap serialized,
                                            boolean includeMapKey) {

    // Keys come out in HashMap order. The first pair starts with "?" unless strutsURL already has
    // a query string. Example: "/a.do" with {x="1 2"} gives "/a.do?x=1+2", or
    // "/a.do?serialized(x)=1+2" with includeMapKey.
    Set keys = serialized.keySet();
    StringBuffer buffer = new StringBuffer();

    buffer.append(strutsURL);
    boolean hasQueryString = (strutsURL.indexOf("?") != -1);
   
    int keyCount = 0;
    if (keys.size() > 0) {
      Iterator keyIter = keys.iterator();
      while(keyIter.hasNext()) {
        String mapKey = (String)keyIter.next();
        // Every value must be a String. Keys are appended as they are, and only values are
        // URL-encoded.
        String mapValue = (String)serialized.get(mapKey);     
        if (!hasQueryString && (keyCount==0)) {
          buffer.append("?");
        } 
        else {
          buffer.append("&");
        }
                   
        if (includeMapKey) {
          buffer.append("serialized("+ mapKey +")=");
        }
        else {
          buffer.append(mapKey +"=");
        }
        buffer.append(URLEncoder.encode(mapValue));
        keyCount++;  
      }
    }
    return new ActionForward(buffer.toString());
  }

  public static HashMap readMap(HashMap serializedMap,
                                String mapKey) {
    Set keys = serializedMap.keySet();
    HashMap propertyMap = new HashMap();
  
    if (keys.size() > 0) {
      Iterator keyIter = keys.iterator();
      while(keyIter.hasNext()) {
        String mapKeyName = (String)keyIter.next();
        // Only keys that begin with mapKey are read. The next KEY_DELIM.length() characters are
        // then dropped without checking them. Example: mapKey "form" and key "form---a___b" give
        // field "a.b".
        int index = mapKeyName.indexOf(mapKey);
     
        if (index == 0) {
          String mapValue = (String)serializedMap.get(mapKeyName);
          String fieldKey = mapKeyName.substring(mapKey.length() + KEY_DELIM.length()); 
          fieldKey = StringUtil.replace(fieldKey, 
                                        NESTED_REPLACEMENT, 
                                        NESTED_DELIM);
          propertyMap.put(fieldKey, mapValue);
        }
      }
    }
 
    // Returns null, not an empty map, when no key matched.
    if (propertyMap.size() == 0) {
      return null;
    }
    return propertyMap;
  }

  public static void writeMap(HashMap map,
                              String key, 
                              Object bean) {  

    // " form " becomes "form---", the prefix that readMap expects.
    key = key.trim()+KEY_DELIM;
    internalWriteMap(map, key, bean);
  }

  private static void internalWriteMap(HashMap map,
                                       String key, 
                                       Object bean) {  

    // Only properties with both a getter and a setter are written, so getClass is never followed.
    // Null values are skipped. Integer and Boolean values are stored as strings. Other values are
    // written under "key___" only when the bean's class name contains H2O_PKG, and dropped
    // otherwise. Example: "form---address___city".
    PropertyDescriptor[] properties = PropertyUtils.getPropertyDescriptors(bean);
    if (properties == null) {
      return;
    }
    
    for (int i=0; i<properties.length; i++) {
      Method readMethod = properties[i].getReadMethod();
      Method writeMethod = properties[i].getWriteMethod();
      
      // Skip read-only and write-only fields
      if ((readMethod == null) || (writeMethod == null)) {
        continue;
      }
          
      Object result = invokeMethod(readMethod, bean);
      if (result != null) {
        String internalKey = key+properties[i].getName();

        if (result instanceof String) {
          map.put(internalKey, (String)result);
        }

        // If the object is one of the common primitive wrapper classes, we
        // convert it into a string.
        else if (result instanceof Integer) {
          map.put(internalKey, ((Integer)result).toString());
        }
        else if (result instanceof Boolean) {
          map.put(internalKey, ((Boolean)result).toString());
        }  
        // Anything else is written recursively when the bean belongs to the H2O package
        else if (bean.getClass().getName().indexOf(H2O_PKG) != -1) {
          internalWriteMap(map, internalKey + NESTED_REPLACEMENT, result);
        }
      } 
    }
  }
   
  /**
   * Any exception from the getter is treated like a null value, so that property is left out.
   */
  private static Object invokeMethod(Method method, Object bean) {
    try {
      Object result = method.invoke(bean, (Object[])null);
      return result;
    }
    catch(Exception e) {
      return null;
    }
  }

}
