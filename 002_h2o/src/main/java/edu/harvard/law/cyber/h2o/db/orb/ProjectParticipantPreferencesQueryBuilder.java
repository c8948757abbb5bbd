package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Used to search the database for ProjectParticipantPreferences
 * objects.
 */
public class ProjectParticipantPreferencesQueryBuilder
	extends BaseProjectParticipantPreferencesQueryBuilder
{
}
