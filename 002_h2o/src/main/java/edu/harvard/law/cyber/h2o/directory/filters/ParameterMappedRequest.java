/*
 * Request wrapper that lays a supplied parameter map over the wrapped request. Lookups by a single
 * name check the supplied map first and fall back to the request. getParameterMap merges both
 * maps, and getParameterNames walks that merged key set.
 */
package edu.harvard.law.cyber.h2o.directory.filters;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ParameterMappedRequest extends HttpServletRequestWrapper {

    /**
     * Values must be String[], because getParameterValues casts them.
     */
    private Map parameterMap;

    public ParameterMappedRequest(HttpServletRequest servletRequest, Map parameterMap) {
        super(servletRequest);
        this.parameterMap = parameterMap;
    }

    public String getParameter(String name) {
        String[] values = getParameterValues(name);
        if (values != null) {
            return values[0];
        }
        return null;
    }

    public Map getParameterMap() {
        Map wrappedMap = new HashMap();
        wrappedMap.putAll(this.parameterMap);
        // Added second, so on a shared key the wrapped request's values replace the supplied ones
        // in this view. The "postMap" key is then dropped, which also hides it from
        // getParameterNames.
        wrappedMap.putAll(super.getParameterMap());
        wrappedMap.remove("postMap");
        return Collections.unmodifiableMap(wrappedMap);
    }

    public Enumeration getParameterNames() {
        final Iterator it = getParameterMap().keySet().iterator();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }
            public Object nextElement() throws NoSuchElementException {
                return it.next();
            }
        };
    }

    public String[] getParameterValues(String name) {
        String[] values = (String[]) parameterMap.get(name);
        if (values == null) {  // cascade if there are no params in the new map
            values = super.getParameterValues(name);
        }
        return values;
    }

}
