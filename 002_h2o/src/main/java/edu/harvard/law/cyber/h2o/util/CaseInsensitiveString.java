package edu.harvard.law.cyber.h2o.util;

/**
* The <code>CaseInsensitiveString</code> class wraps a string.
* Instances of <code>CaseInsensitiveString</code> store an immutable
* sequence of characters. Case insensitive String operations are exposed
* via a <code>CaseInsensitiveString</code> wrapper, while the underlying
* String object is available via the toString() method.  
* Operations compare lower case copies of the strings made with
* the Java <code>String.toLowerCase()</code> method. 
*/

public class CaseInsensitiveString implements Comparable {
     /* The wrapped string */
     private String string; 

     /**
     * Initializes a newly created <code>CaseInsensitiveString</code> 
     * so that it represents an empty String. 
     */
     public CaseInsensitiveString() {
         // Wraps an empty string, never null.
         string = new String();
     }

     /**
     * Initializes a newly created <code>CaseInsensitiveString</code>
     * with the String data. 
     *
     * @param	s	the string to wrap
     */
     public CaseInsensitiveString(String s) {
        // s is stored as given. With null, toString returns null and the comparison, hashing and
        // search methods throw NullPointerException.
        string = s;
     }

    /**
     * Compares this object with the specified object for order.
     *
     * Returns a negative integer, zero, or a positive integer as this
     * string is less than, equal to, or greater than the specified one,
     * ignoring case.
     *
     * @param	o	the <code>Object</code> to be compared. 
     * @exception ClassCastException if the argument is not a <code>CaseInsensitiveString</code>
     */
    public int compareTo(Object o) {
        // Comparable entry point: anything other than a CaseInsensitiveString throws
        // ClassCastException.
        if (!(o instanceof CaseInsensitiveString)) {
           throw new ClassCastException("object must be an CaseInsensitiveString");
        }
        return compareToIgnoreCase((CaseInsensitiveString) o);
    }


    /**
     * Compares this object with the specified object for order.
     *
     * Returns a negative integer, zero, or a positive integer as this
     * string is less than, equal to, or greater than the specified one,
     * ignoring case.
     *
     * @param	istring	the <code>CaseInsensitiveString</code> to be compared. 
     */
    public int compareTo(CaseInsensitiveString istring) {
        // Overload chosen at compile time. Sorts through Comparable use the Object version above,
        // which gives the same result.
        return compareToIgnoreCase(istring);
    }

    /**
     * Compares this object with the specified object for order.
     *
     * Returns a negative integer, zero, or a positive integer as this
     * string is less than, equal to, or greater than the specified one,
     * ignoring case.
     *
     * @param	istring	the <code>CaseInsensitiveString</code> to be compared. 
     */
    public int compareToIgnoreCase(CaseInsensitiveString istring) {
        // Case is folded per character. Example: "apple" sorts before "Banana", while
        // String.compareTo puts it after ('a' is 97, 'B' is 66).
        return string.compareToIgnoreCase(istring.toString());
    }

     /**
     * Compares this object to the specified object.  The result is 
     * <code>true</code> if the argument represents the same sequence
     * of characters as this object (ignoring Case).
     *
     * @param obj the object to compare this <code>CaseInsensitiveString</code> against.
     * @return <code>true</code> if the strings are the same;
     *		<code>false</code> otherwise.
     *		<code>false</code> also if the argument is not a <code>CaseInsensitiveString</code>.
     */
    public boolean equals(Object obj) {
        // null or a plain String returns false. Hash collections call this version.
        if (!(obj instanceof CaseInsensitiveString)) {
           return false;
        }
        return equalsIgnoreCase((CaseInsensitiveString) obj);
    }

    /**
     * Compares this object to the specified object.  The result is 
     * <code>true</code> if the argument represents the same sequence
     * of characters as this object (ignoring Case).
     *
     * @param istring the <code>CaseInsensitiveString</code> to compare this object against.
     * @return <code>true</code> if the strings are the same;
     *		<code>false</code> otherwise.
     */
    public boolean equals(CaseInsensitiveString istring) {
        // Same result as equals(Object), chosen at compile time when the argument's static type is
        // CaseInsensitiveString.
        return equalsIgnoreCase(istring);
    }

    /**
     * Compares this object to the specified object using equalsIgnoreCase.
     *
     * @param istring the object to compare this <code>CaseInsensitiveString</code> against.
     * @return <code>true</code> if the strings are the same;
     *		<code>false</code> otherwise.
     */
    public boolean equalsIgnoreCase(CaseInsensitiveString istring) {
        return string.equalsIgnoreCase(istring.toString());
    }

    /**
    * Check if this <code>CaseInsensitiveString</code> ends with the suffix string
    * (ignoring Case).
    *
    * @param suffix the suffix <code>CaseInsensitiveString</code>.
    * The toLowerCase() method is used to convert to lower case before 
    * comparing the suffix.
    * @return true if this <code>CaseInsensitiveString</code> ends with the suffix
    */
    public boolean endsWith(CaseInsensitiveString suffix) {
       // Example: "File.TXT" ends with ".txt".
       return (string.toLowerCase()).endsWith((suffix.toString()).toLowerCase()); 
    }

    /**
     * Returns the hash code of the lower case string. 
     *
     * @return  a hash code value for this object.
     */
    public int hashCode() {
        // Hashes each character folded as equalsIgnoreCase folds it, independent of the default
        // locale, so "ABC" and "abc" share a hash, as equal instances must.
        int h = 0;
        for (int i = 0; i < string.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(string.charAt(i)));
        }
        return h;
    }

    /**
    * Returns the index within this <code>CaseInsensitiveString</code> of the first occurrence 
    * of the specified character (ignoring Case).
    *
    * @param ch the character, passed as an <code>int</code>.
    * @return the index of the first occurrence of the character or -1 if not found
    */
    public int indexOf(int ch) {
        return indexOf(ch, 0);
    }

    /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the first occurrence 
     * of the specified character (ignoring Case).
     *
     * @param ch the character, passed as an <code>int</code>.
     * @param fromIndex the <code>int</code> index to start the search from.
     * The indexing of the characters begin with 0. 
     * @return the index of the first occurrence of the character in the
     *  <CODE>CaseInsensitiveString</CODE> that is greater than or equal to
     *  <CODE>fromIndex</CODE>, or <CODE>-1</CODE>
     *  if the character does not occur.
     */
    public int indexOf(int ch, int fromIndex) {
        char c[] = new char[1];
        c[0] = (char)ch;
        // The index refers to the lower-cased copy. Per String.indexOf, a negative fromIndex acts
        // as 0 and a fromIndex at or past the end gives -1. Example: "Hello" and 'L' give 2.
        return (string.toLowerCase()).indexOf((new String(c).toLowerCase()), fromIndex);
    }

    /**
    * Returns the index within this <code>CaseInsensitiveString</code> of the first occurrence 
    * of the pattern substring (ignoring Case).
    *
    * @param str the <code>CaseInsensitiveString</code> pattern for searching.
    * The toLowerCase() method is used to convert to lower case before 
    * comparing the pattern.
    * @return the index of the first occurrence of the pattern or -1 if not found
    */
    public int indexOf(CaseInsensitiveString str) {
        return indexOf(str, 0);
    }

    /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the first occurrence 
     * of the pattern substring.
     * (ignoring Case)
     *
     * @param str 	the <CODE>CaseInsensitiveString</CODE> pattern for searching.
     * @param fromIndex the <code>int</code> index to start the search from.
     * The indexing of the characters begin with 0. 
     * @return          the index of the first occurrence of the search string in the
     *                  <CODE>CaseInsensitiveString</CODE> that is greater than or equal to
     *                  <CODE>fromIndex</CODE>, or <CODE>-1</CODE>
     *                  if the pattern string does not occur.
     */
    public int indexOf(CaseInsensitiveString str, int fromIndex) {
        return (string.toLowerCase()).indexOf((str.toString().toLowerCase()), fromIndex);
    }

    /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the last occurrence 
     * of the specified character (ignoring Case).
     *
     * @param ch   	the character, passed as an <CODE>int</CODE>.
     * @return          the index of the last occurrence of the search character in the
     *                  <CODE>CaseInsensitiveString</CODE> or <CODE>-1</CODE> if there is no occurrence.
     */
    public int lastIndexOf(int ch) {
        // Starting at length() searches the whole string backward, since String.lastIndexOf clamps
        // fromIndex.
        return lastIndexOf(ch, string.length());
    }

     /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the last occurrence 
     * of the specified character (ignoring Case), searching backward from fromIndex.
     *
     * @param ch the character, passed as an <code>int</code>.
     * @param fromIndex the <code>int</code> index to start the search from.
     * The indexing of the characters begin with 0. 
     * @return          the index of the last occurrence of the search character in the
     *                  <CODE>CaseInsensitiveString</CODE> that is less than or equal to
     *                  <CODE>fromIndex</CODE>, or <CODE>-1</CODE>
     *                  if the character does not occur.
     */
    public int lastIndexOf(int ch, int fromIndex) {
        char c[] = new char[1];
        c[0] = (char) ch;
        return (string.toLowerCase()).lastIndexOf((new String(c).toLowerCase()), fromIndex);
    }

    /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the last occurrence 
     * of the pattern substring (ignoring Case).
     *
     * @param str   	the <CODE>CaseInsensitiveString</CODE> pattern for searching.
     * @return          the index of the last occurrence of the pattern in the
     *                  <CODE>CaseInsensitiveString</CODE> or <CODE>-1</CODE> 
     * if there is no occurrence.
     */
    public int lastIndexOf(CaseInsensitiveString str) {
        // Searches the whole string backward. Example: "abcABC" and "BC" give 4.
        return lastIndexOf(str, string.length());
    }

    /**
     * Returns the index within this <code>CaseInsensitiveString</code> of the last occurrence 
     * of the pattern substring, searching backward from fromIndex.
     * (ignoring Case)
     *
     * @param str   	the <CODE>CaseInsensitiveString</CODE> pattern for searching.
     * @param fromIndex the <code>int</code> index to start the search from.
     * The indexing of the characters begin with 0. 
     * @return          the index of the last occurrence of the pattern in the
     *                  <CODE>CaseInsensitiveString</CODE> that is less than or equal to
     *                  <CODE>fromIndex</CODE>, or <CODE>-1</CODE>
     *                  if the pattern string does not occur.
     */
     public int lastIndexOf(CaseInsensitiveString str, int fromIndex) {
        return (string.toLowerCase()).lastIndexOf((str.toString().toLowerCase()), fromIndex);
    }

     /**
     * Tests whether a region of this string matches a region of the
     * specified string (ignoring Case).
     *
     * @param toffset 	the offset in this object to start the match.
     * @param other	the <CODE>CaseInsensitiveString</CODE> to match against.
     * @param offset	the offset within other to start the match.
     * @param len	the number of characters to be matched.
     * @return          true if the regions match (ignoring Case)
     */
    public boolean regionMatches(int toffset, CaseInsensitiveString other,int offset,int len) {
        // False when an offset is negative or the region runs past either string. Example:
        // "HelloWorld", offset 5, against "WORLD" with length 5 gives true.
        return (string.regionMatches(true, toffset, other.toString(), offset, len));
    }

    /**
     * Returns a new <code>CaseInsensitiveString</code> in which all
     * occurrences of oldChar (ignoring Case) are replaced with newChar.
     *
     * @param	oldChar	the character to be replaced. 
     * @param newChar	the new character.
     */
    public CaseInsensitiveString replace(char oldChar, char newChar) {

        // The wrapped string is left unchanged; a new wrapper is returned.
        StringBuffer buf = new StringBuffer(string);
        int indexOf = 0;

        // Matches oldChar in either case but writes newChar exactly as given. Example: "aAb" with
        // 'a' to 'x' gives "xxb".
        while ((indexOf = indexOf(oldChar, indexOf)) >= 0) {
            buf.setCharAt(indexOf, newChar);
            // Moving past the replaced position keeps the loop finite even when newChar matches
            // oldChar.
            indexOf++;
        }
        CaseInsensitiveString myNewString = new CaseInsensitiveString(buf.toString());
        return myNewString;
    }

    /**
     * Check if this <code>CaseInsensitiveString</code> starts with the prefix string
     * (ignoring Case).
     *
     * @param prefix the prefix <code>CaseInsensitiveString</code>.
     * The toLowerCase() method is used to convert to lower case before 
     * comparing the prefix.
     * @return true if this <code>CaseInsensitiveString</code> starts with the prefix
     */
    public boolean startsWith(CaseInsensitiveString prefix) {
        return (string.toLowerCase()).startsWith((prefix.toString().toLowerCase()));

    }

    /**
     * Check if this <code>CaseInsensitiveString</code> starts with the prefix string
     * at the specified offset (ignoring Case).
     *
     * @param prefix the prefix <code>CaseInsensitiveString</code>.
     * The toLowerCase() method is used to convert to lower case before 
     * comparing the prefix.
     * @param toffset the <code>int</code> index to check from.
     * The indexing of the characters begin with 0. 
     * @return true if this <code>CaseInsensitiveString</code> starts with the prefix at the offset
     */
    public boolean startsWith(CaseInsensitiveString prefix, int toffset) {
        // A negative offset or one past the end returns false.
        return (string.toLowerCase()).startsWith((prefix.toString().toLowerCase()), toffset);

    }

     /**
     * Returns the underlying String. 
     *
     * @return the <code>String</code>.
     */
    public String toString() {
         // Returns the original casing.
         return string;
    }

} // class
