package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Encapsulates methods for searching the database and returning
 * ProjectParticipantCount objects.
 */
public class ProjectParticipantCountQuery
	extends BaseProjectParticipantCountQuery
{
}
