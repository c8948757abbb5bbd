package edu.harvard.law.cyber.h2o.orb.generator;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for reading the database XML configuration.
 */
public class XMLUtil {

    /**
     * @return the attributes of the node, attribute name to String value.
     */
    public static HashMap getAttributeHash( Node node ) {
        HashMap hash = new HashMap();
        NamedNodeMap atts = node.getAttributes();
        if ( atts != null ) {
            for ( int i = 0; i < atts.getLength(); i++ ) {
                Node att = atts.item( i );
                hash.put( att.getNodeName(), att.getNodeValue() );
            }
        }
        return hash;
    }

    /**
     * @return the element children of the node in document order; text, comment and other
     *         nodes are skipped.
     */
    public static ArrayList getChildElements( Node node ) {
        ArrayList elements = new ArrayList();
        NodeList children = node.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ ) {
            if ( children.item( i ).getNodeType() == Node.ELEMENT_NODE ) {
                elements.add( children.item( i ) );
            }
        }
        return elements;
    }
}
