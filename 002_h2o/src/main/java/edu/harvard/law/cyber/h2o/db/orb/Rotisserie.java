package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

public class Rotisserie
    extends BaseRotisserie
    implements Serializable
{
    public Rotisserie (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public Rotisserie()
    {
        super();
    }

    /**
     * True once the start date has passed.
     */
    public boolean isStarted()
    {
        return getStartDate() != null && System.currentTimeMillis() > getStartDate().getTime();
    }

    public boolean isCompleted()
    {
        return Boolean.TRUE.equals(getCompleted());
    }

    /**
     * True after the final ratings have been routed and before the
     * rotisserie is completed.
     */
    public boolean isInFinalRatingsPeriod()
    {
        return Boolean.TRUE.equals(getFinalRatingRouted()) && !isCompleted();
    }

    /**
     * The current round, or null before the first round is routed.
     */
    public Round getCurrentRound(Connection db)
        throws OrbException
    {
        if (getCurrentRoundId() == null)
            return null;
        return RoundQuery.get(getCurrentRoundId(), db);
    }

    public boolean isInFirstRound(Connection db)
        throws OrbException
    {
        Round round = getCurrentRound(db);
        return round != null && RoundQuery.isFirstRound(round, db);
    }

    /**
     * The collect date of the current round. Before the first round is
     * routed it is the start date, which leaves no time for assignments.
     */
    public Date getCollectDate(Connection db)
        throws OrbException
    {
        Round round = getCurrentRound(db);
        return round == null ? getStartDate() : round.getCollectDate();
    }
}
