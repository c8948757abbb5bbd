/*
 * Supplies Announcement test data for the CRUD tests in BaseAnnouncementTest: the two value
 * setters pass straight through to the base-class setters, and insertAnnouncement builds, inserts
 * and commits one row.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Announcement;
import edu.harvard.law.cyber.h2o.db.orb.AnnouncementQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class AnnouncementTest extends BaseAnnouncementTest
{
    public AnnouncementTest(String name) {
        super(name);
    }

    public static void setAnnouncementInsertValues (Announcement obj) {
        setBaseAnnouncementInsertValues (obj);
        /* Fill in non-base fields here */
    }

    public static void setAnnouncementUpdateValues (Announcement obj) {
        setBaseAnnouncementUpdateValues (obj);
        /* Fill in non-base fields here */
    }

    public static Announcement insertAnnouncement (Connection db)
            throws OrbException
    {
        try {
            Announcement obj = new Announcement();
            setAnnouncementInsertValues (obj);
            AnnouncementQuery.insert (obj, db);
            // Committed here so the row is durable before callers read, update or delete it; a
            // SQLException from insert or commit is rethrown as the OrbException that
            // DBBase.getOrbException returns.
            db.commit();
            return obj;
        } catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }
}
