/*
 * Announcement query that adds nothing to BaseAnnouncementQuery.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class AnnouncementQuery
	extends BaseAnnouncementQuery
{}
