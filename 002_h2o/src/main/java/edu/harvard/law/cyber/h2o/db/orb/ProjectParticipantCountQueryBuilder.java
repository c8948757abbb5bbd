package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Used to search the database for ProjectParticipantCount
 * objects.
 */
public class ProjectParticipantCountQueryBuilder
	extends BaseProjectParticipantCountQueryBuilder
{
}
