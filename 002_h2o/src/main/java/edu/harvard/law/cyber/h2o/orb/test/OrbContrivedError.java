/*
 * An OrbError subclass that takes a message and keeps the DBBaseTest instance that built it.
 */
package edu.harvard.law.cyber.h2o.orb.test;

import edu.harvard.law.cyber.h2o.orb.OrbError;

class OrbContrivedError extends OrbError {
    private final DBBaseTest dbBaseTest;

    public OrbContrivedError(DBBaseTest dbBaseTest, String message) {
        super(message);
        this.dbBaseTest = dbBaseTest;
    }
}
