/*
 * Static string helpers: substring tests, joining arrays and lists with a separator, literal
 * find-and-replace, first-letter capitalisation, blank checks and excerpts by word or character
 * count. countWords, wordEndIndex and excerptWords share one notion of a word, a maximal run of
 * non-whitespace characters.
 */
package edu.harvard.law.cyber.h2o.util;

import java.util.ArrayList;

public class StringUtil {

    /**
     * True when s2 occurs anywhere in s1; an empty s2 always counts as found.
     */
    public static boolean contains(String s1, String s2) {
        if (s1.lastIndexOf(s2) == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Puts token between elements but not after the last, so join(", ", {"a","b"}) gives "a, b";
     * an empty array gives an empty string.
     */
    public static String join(String token, String[] strings) {
        StringBuffer sb = new StringBuffer();
        for (int x=0; x<strings.length-1; x++) {
            sb.append(strings[x]);
            sb.append(token);
        }
        if (strings.length > 0) {
            sb.append(strings[strings.length - 1]);
        }
        return sb.toString();
    }

    public static String join(String token, ArrayList list) {
        StringBuffer sb = new StringBuffer();
        for (int x=0; x<list.size()-1; x++) {
            sb.append(list.get(x).toString());
            sb.append(token);
        }
        if (list.size() > 0) {
            sb.append(list.get(list.size() - 1).toString());
        }
        return sb.toString();
    }

    public static String join(String token, int[] vals) {
        StringBuffer sb = new StringBuffer();
        for (int x=0; x<vals.length-1; x++) {
            sb.append(vals[x]);
            sb.append(token);
        }
        if (vals.length > 0) {
            sb.append(vals[vals.length - 1]);
        }
        return sb.toString();
    }

    /**
     * Replaces each non-overlapping occurrence of old, scanning left to right, so replace("a.b.c",
     * ".", "-") gives "a-b-c". A null s gives an empty string, and a string without old is
     * returned unchanged.
     */
    public static String replace(String s, String old, String rep) {

        if (s == null) return ("");

        /** A StringBuffer to compile the output */
        StringBuffer newstring = new StringBuffer();

        /** Index of the search string */
        int index = s.indexOf(old);

        if (index == -1) {
            return s;
        }

        /** Index of the starting position of the last found instance */
        int lastindex = 0;

        /** The length of the search string */
        int length = old.length();

        while (index != -1) {

            /*
             * not the search string, copy it verbatim
             */
            newstring.append(s.substring(lastindex, index));

            /*
             * copy the replacement string instead of the search string
             */
            newstring.append(rep);

            /*
             * update the previous index
             */
            lastindex = index + length;
            // Searching resumes after the replaced text, so replace("aaa", "aa", "b") gives "ba".
            index = s.indexOf(old, lastindex);

            if (index == -1) {
                /* no more strings, copy final bit verbatim, too */
                newstring.append(s.substring(lastindex));
            }
        }
        return newstring.toString();
    }


    /**
     * Only the first character is upper-cased and the rest is kept, so "mcDonald" becomes
     * "McDonald".
     */
    public static String titleCase(String s) {
        if ((s == null) || ("".equals(s))) {
            return("");
        }
        if (s.length() == 1) {
            return(s.toUpperCase());
        } else {
            return (new StringBuffer()
                    .append(s.substring(0,1).toUpperCase())
                    .append(s.substring(1))
                    ).toString();
        }
    }


    public static boolean isEmpty(String v) {
        if ((v == null) || ("".equals(v))) {
            return true;
        } else {
            int l = v.length();
            for (int i=0; i<l; i++) {
                if (!Character.isWhitespace(v.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static boolean isWordCharacter(char c) {
        return !Character.isWhitespace(c);
    }

    /**
     * Counts a word each time a non-whitespace character follows whitespace or the start, so "  a
     * bc  d" gives 3.
     */
    public static int countWords(String v) {
        char[] content = new char[v.length()];
        int l = v.length();
        v.getChars(0, l, content, 0);
        boolean inWord = false;
        int count = 0;

        for (int i=0; i<l; i++) {
            if (isWordCharacter(content[i])) {
               if (!inWord) {
                   count++;
               }
               inWord = true;
            } else {
               inWord = false;
            }
        }

        return count;
    }

    /**
     * Returns the index of the first whitespace after the given word, or the string length when
     * the text ends there; "one two three" with word 2 gives 7. Returns -1 when the text has fewer
     * words than asked.
     */
    public static int wordEndIndex(String v, int word) {
        char[] content = new char[v.length()];
        int l = v.length();
        v.getChars(0, l, content, 0);
        boolean inWord = false;
        int count = 0;

        for (int i=0; i<l; i++) {
            if (isWordCharacter(content[i])) {
               if (!inWord) {
                   count++;
               }
               inWord = true;
            } else {
               if (count == word) {
                   return i;
               }
               inWord = false;
            }
        }

        if (count == word) {
            return l;
        } else {
            return -1;
        }
    }

    /**
     * Keeps the text up to the end of the given word, so ("one two three", 2) gives "one two";
     * with too few words the whole string comes back.
     */
    public static String excerptWords(String v, int words) {
        int idx = wordEndIndex(v, words);
        if (idx == -1) {
            return v;
        }
        return v.substring(0, idx);
    }

    /**
     * Strings shorter than chars come back as is. Others are cut to chars characters and get "..."
     * appended, so ("abc", 3) gives "abc...".
     */
    public static String excerptChars(String s, int chars) {
        return (s.length() < chars) ? s :
              new StringBuffer().append(s.substring(0, chars)).append("...").toString();
    }
}
