package edu.harvard.law.cyber.h2o.util.test;

import edu.harvard.law.cyber.h2o.util.BeanSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Round-trips beans through BeanSerializer.writeMap and readMap under a string key, and checks the
 * property map read back, whose values are compared as Strings.
 */
public class BeanSerializerTest extends TestCase {

    public BeanSerializerTest(String name) {
        super(name);
    }

    /****
     * Test to verify that only non-null primitive type properties of classes
     * are serialized
     */
    public void testSimpleClass() {
        // Create a basic map
        HashMap serializedMap = new HashMap();

        // Create and initialize a key and some values to store
        String key = "testSimpleClass";
        String testStr = "once upon a time ...";
        Integer testInt = new Integer(33);
        Boolean testBool = new Boolean(true);

        // Create a simple class object with values
        SimpleClass simpleClass = new SimpleClass();
        simpleClass.setStringProperty(testStr);
        simpleClass.setIntegerProperty(testInt);
        // The setter takes a primitive boolean, so the Boolean is unboxed here and this property
        // can never be null.
        simpleClass.setBooleanProperty(testBool);

        // Serialize it
        BeanSerializer.writeMap(serializedMap, key, simpleClass);

        // Validate that we can't find it with a fake key
        HashMap emptyMap = BeanSerializer.readMap(serializedMap, "fakeKey");
        Assert.assertNull(emptyMap);

        // Validate that we do find it with the right key
        HashMap propertyMap = BeanSerializer.readMap(serializedMap, key);
        Assert.assertTrue(propertyMap != null);

        // Validate that the serialized values match the original values
        Iterator iter = propertyMap.keySet().iterator();
        // Each expected value is set to null once it is matched. A property seen twice fails the
        // not-null assert, and one never seen fails the check after the loop. Keys other than
        // these three are ignored.
        while (iter.hasNext()) {
            String property = (String) iter.next();
            String value = (String) propertyMap.get(property);
            if (property.equals("stringProperty")) {
                Assert.assertTrue(testStr != null);
                Assert.assertEquals(value, testStr);
                testStr = null;
            }
            else if (property.equals("integerProperty")) {
                Assert.assertTrue(testInt != null);
                Assert.assertEquals(value, testInt.toString());
                testInt = null;
            }
            else if (property.equals("booleanProperty")) {
                Assert.assertTrue(testBool != null);
                Assert.assertEquals(value, testBool.toString());
                testBool = null;
            }
        }
        // If any of the values are != null then we need to fail (we had a failed
        // comparison)
        Assert.assertTrue((testStr == null) && (testInt == null) && (testBool == null));

        // Now blow away the string and integer values and write again
        simpleClass.setStringProperty(null);
        simpleClass.setIntegerProperty(null);
        // A fresh map is used so that entries from the first write cannot survive into the second
        // read.
        serializedMap = new HashMap();
        BeanSerializer.writeMap(serializedMap, key, simpleClass);

        // Validate that the map contains no stringProperty or integerProperty
        propertyMap = BeanSerializer.readMap(serializedMap, key);
        Assert.assertTrue(propertyMap != null);
        Assert.assertTrue(!propertyMap.containsKey("stringProperty"));
        // booleanProperty is not checked because a primitive always has a value to write.
        Assert.assertTrue(!propertyMap.containsKey("integerProperty"));
    }

    /****
     * Test to verify that a nested class property is serialized successfully
     */
    public void testNestedClass() {
        // Create a basic map
        HashMap serializedMap = new HashMap();

        // Create and initialize a key and some values to store
        String key = "testNestedClass";
        String testStr = "in a land far, far away ...";
        Integer testInt = new Integer(12);
        Boolean testBool = new Boolean(false);

        // Create a simple class object with values
        SimpleClass simpleClass = new SimpleClass();
        simpleClass.setStringProperty(testStr);
        simpleClass.setIntegerProperty(testInt);
        simpleClass.setBooleanProperty(testBool);

        // Create a nested class object with no value set on its nested property
        NestedClass nestedClass = new NestedClass();

        // Serialize it
        BeanSerializer.writeMap(serializedMap, key, nestedClass);

        // Validate that no nested property was stored
        HashMap propertyMap = BeanSerializer.readMap(serializedMap, key);
        // readMap returns null for a key it never stored, as the fake-key case above shows, so
        // both null and a map without the key pass.
        Assert.assertTrue((propertyMap == null) || (!propertyMap.containsKey("nestedProperty")));

        // Create a nested class object with the simple class object set on its
        // nested property
        nestedClass.setNestedProperty(simpleClass);
        serializedMap = new HashMap();
        BeanSerializer.writeMap(serializedMap, key, nestedClass);

        // Validate that the map contains all of the values from the simple class
        // but prefixed with the name of the nested property
        propertyMap = BeanSerializer.readMap(serializedMap, key);
        // Nested keys join the outer property name and the inner name with a dot, e.g.
        // "nestedProperty.stringProperty". Values are compared as their toString form, here "12"
        // and "false".
        Assert.assertTrue(
                propertyMap.containsKey("nestedProperty.stringProperty") && ((String) propertyMap
                        .get("nestedProperty.stringProperty")).equals(testStr));
        Assert.assertTrue(
                propertyMap.containsKey("nestedProperty.integerProperty") && ((String) propertyMap
                        .get("nestedProperty.integerProperty")).equals(testInt.toString()));
        Assert.assertTrue(
                propertyMap.containsKey("nestedProperty.booleanProperty") && ((String) propertyMap
                        .get("nestedProperty.booleanProperty")).equals(testBool.toString()));
    }

    /****
     * Test to verify that class properties with types that are not supported by the
     * BeanSerializer are ignored
     */
    public void testUnsupportedTypesClass() {
        HashMap serializedMap = new HashMap();

        // Create an object with unsupported property types
        UnsupportedTypesClass unsupportedClass = new UnsupportedTypesClass();
        unsupportedClass.setDateProperty(new Date());
        ArrayList testList = new ArrayList();
        testList.add("the");
        testList.add("end");
        unsupportedClass.setListProperty(testList);
        Integer[] testArray = new Integer[2];
        testArray[0] = new Integer(99);
        testArray[1] = new Integer(100);
        unsupportedClass.setArrayProperty(testArray);

        // This test passes as long as neither call throws. Nothing about the stored contents is
        // asserted.
        BeanSerializer.writeMap(serializedMap, "unsupported", unsupportedClass);

        // Validate that reading it back does not throw
        BeanSerializer.readMap(serializedMap, "unsupported");
    }

    /**
     * Bean with a String, an Integer and a primitive boolean property. Only the first two can be
     * null, and both start as null.
     */
    public class SimpleClass {
        private String stringProperty;

        private Integer integerProperty;

        private boolean booleanProperty = false;

        public String getStringProperty() {
            return this.stringProperty;
        }

        public void setStringProperty(String str) {
            this.stringProperty = str;
        }

        public Integer getIntegerProperty() {
            return this.integerProperty;
        }

        public void setIntegerProperty(Integer itg) {
            this.integerProperty = itg;
        }

        public boolean getBooleanProperty() {
            return this.booleanProperty;
        }

        public void setBooleanProperty(boolean bool) {
            this.booleanProperty = bool;
        }
    }

    /**
     * Bean whose single property is itself a bean. It is null until set, which the first half of
     * testNestedClass relies on.
     */
    public class NestedClass {
        private SimpleClass nestedProperty;

        public SimpleClass getNestedProperty() {
            return this.nestedProperty;
        }

        public void setNestedProperty(SimpleClass sim) {
            this.nestedProperty = sim;
        }
    }

    /**
     * Bean whose Date, list and array properties the serializer is expected to skip without
     * failing.
     */
    public class UnsupportedTypesClass {
        private Date dateProperty;
        private ArrayList listProperty;
        private Integer[] arrayProperty;

        public Date getDateProperty() {
            return this.dateProperty;
        }

        public void setDateProperty(Date date) {
            this.dateProperty = date;
        }

        public ArrayList getListProperty() {
            return this.listProperty;
        }

        public void setListProperty(ArrayList list) {
            this.listProperty = list;
        }

        public Integer[] getArrayProperty() {
            return this.arrayProperty;
        }

        public void setArrayProperty(Integer[] array) {
            this.arrayProperty = array;
        }
    }
}
