/*
 * Renders a HashMap as one unindented map element with a param element per entry, the key as its
 * name attribute and the value as its body; every key and value must be a String.
 */
package edu.harvard.law.cyber.h2o.log4j;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.ecs.xml.XML;
import org.apache.log4j.or.ObjectRenderer;

/**
 * Given a <code>HashMap</code>, render into a crude XML representation.
 */
public class HashMapXMLRenderer implements ObjectRenderer {

  public String doRender(Object message) {
    XML params = new XML ("map");
    params.setPrettyPrint(false);
    
    Iterator i = ((HashMap)message).entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry)i.next();
      
      XML param = new XML ("param");
      param.addXMLAttribute("name", (String)entry.getKey());
      param.addElement((String)entry.getValue());
      params.addElement(param);
    }
    return params.toString();
  }
}
