/*
 * Announcement query builder that inherits all behavior from BaseAnnouncementQueryBuilder.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class AnnouncementQueryBuilder
	extends BaseAnnouncementQueryBuilder
{

}
