package edu.harvard.law.cyber.h2o.util.monitor;

import java.util.EventObject;

public class H2OEvent extends EventObject {
    /**
     * Constructs an H2OEvent with an Object source identifying the data
     * or conditions that precipitated the event.
     *
     * @param source identifies the data or conditions that precipitated the event
     */
    public H2OEvent(Object source) {
        // EventObject rejects a null source with an IllegalArgumentException, so every event needs
        // a non-null source.
        super(source);
    }
}
