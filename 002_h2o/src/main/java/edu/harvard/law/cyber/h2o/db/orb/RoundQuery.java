/*
 * Looks up rounds of a rotisserie by their round_order: listing them in order, finding the first,
 * final, previous or next round, and testing whether a round is first or final. First and final
 * are found in two steps: a min or max aggregate over round_order in the rounds table, then a
 * fetch of the round holding that order through a RoundQueryBuilder. Previous and next rounds come
 * from a filtered, ordered list whose first element is the nearest neighbour. The current round id
 * is read straight from the rotisseries table.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoundQuery
    extends BaseRoundQuery
{
    /**
     * Sorts Round objects ascending by getRoundOrder; roundsFor uses it to order its results in
     * memory.
     */
    private static final Comparator ROUND_ORDER =
        new Comparator()
        {
            public int compare(Object o1,
                               Object o2)
            {
                Round rrs1 = (Round)o1;
                Round rrs2 = (Round)o2;
                Integer r1 = rrs1.getRoundOrder();
                Integer r2 = rrs2.getRoundOrder();
                return r1.compareTo(r2);
            }
        };

    public static List roundsFor(Rotisserie rotisserie,
                                 Connection db)
        throws OrbException
    {
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRotisserieId(rotisserie.getId());
        List result = getList(qb, db);
        // The builder sets no ordering, so the list is sorted here before it is returned.
        Collections.sort(result, ROUND_ORDER);
        return result;
    }

    public static boolean isFirstRound(Round round,
                                       Connection db)
        throws OrbException
    {
        return isRound(round, "min", db);
    }

    public static boolean isFinalRound(Round round,
                                       Connection db)
        throws OrbException
    {
        return isRound(round, "max", db);
    }

    /**
     * Fetches the single round with this order in this rotisserie, using the base get on a builder
     * carrying both restrictions.
     */
    public static Round getByOrder(Integer rotisserieId,
                                   Integer roundOrder,
                                   Connection db)
        throws  OrbException
    {
        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRoundOrder(roundOrder);
        qb.restrictRotisserieId(rotisserieId);
        return get(qb, db);
    }

    public static Round getFirstRound(Integer rotisserieId,
                                      Connection db)
        throws OrbException
    {
        Integer roundOrder = getRoundOrder(rotisserieId, "min", db);
        return getByOrder(rotisserieId, roundOrder, db);
    }

    public static Round getFinalRound(Integer rotisserieId,
                                      Connection db)
        throws OrbException
    {
        Integer roundOrder = getRoundOrder(rotisserieId, "max", db);
        return getByOrder(rotisserieId, roundOrder, db);
    }

    public static Round getPreviousRound(Integer roundId,
                                         Connection db)
        throws OrbException
    {
        Round round = get(roundId, db);

        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRotisserieId(round.getRotisserieId());
        // Only strictly lower orders, sorted descending, so the first row is the nearest; with
        // orders 1, 2, 5 and the round at 5, rows come back as 2 then 1, and 2 is returned.
        qb.restrictRoundOrder("<", round.getRoundOrder());
        qb.orderByRoundOrder();
        qb.setOrderByDirection(RoundQueryBuilder.ORDER_DESC);
        List lowerRounds = getList(qb, db);
        // An empty list means no lower order exists, so the round is the first one and null is
        // returned.
        if (lowerRounds != null &&
            lowerRounds.size() > 0)
        {
            return (Round)lowerRounds.get(0);
        }
        else
        {
            return null;
        }
    }

    public static Round getNextRound(Integer roundId,
                                     Connection db)
        throws OrbException
    {
        Round round = get(roundId, db);

        RoundQueryBuilder qb = new RoundQueryBuilder();
        qb.restrictRotisserieId(round.getRotisserieId());
        // Mirror of getPreviousRound: strictly higher orders in ascending order, so the first row
        // is the next round and null means the round is final.
        qb.restrictRoundOrder(">", round.getRoundOrder());
        qb.orderByRoundOrder();
        qb.setOrderByDirection(RoundQueryBuilder.ORDER_ASC);
        List upperRounds = getList(qb, db);
        if (upperRounds != null &&
            upperRounds.size() > 0)
        {
            return (Round)upperRounds.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Compares the round's order with the min or max over its rotisserie; e.g. orders 1, 2, 5 with
     * "max" give 5, so only the round at 5 passes.
     */
    private static boolean isRound(Round round,
                                   String aggregate,
                                   Connection db)
        throws OrbException
    {
        Integer roundOrder =
            getRoundOrder(round.getRotisserieId(), aggregate, db);

        return round.getRoundOrder().equals(roundOrder);
    }


    public static Integer getCurrentRoundId(Integer rotisserieId,
                                            Connection db)
        throws OrbException
    {
        // Reads current_rounds_id from the rotisserie's own row rather than from the rounds table.
        String query =
            "select " +
            "  current_rounds_id " +
            "from " +
            "  rotisseries " +
            "where " +
            "  rotisseries_id = ?";

        try
        {
            PreparedStatement st = db.prepareStatement(query);
            try
            {
                st.setObject(1, rotisserieId);
                ResultSet rs = st.executeQuery();
                rs.next();
                return (Integer)rs.getObject(1);
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException(e);
        }
    }

    private static Integer getRoundOrder(Integer rotisserieId,
                                         String aggregate,
                                         Connection db)
        throws OrbException
    {
        // aggregate is spliced into the SQL text, not bound as a parameter; the callers in this
        // class pass only "min" or "max".
        String query =
            "select " + aggregate +
            "(round_order) " +
            "from " +
            "  rounds " +
            "where " +
            "  rotisseries_id = ?";

        try
        {
            PreparedStatement st = db.prepareStatement(query);
            try
            {
                st.setObject(1, rotisserieId);

                ResultSet rs = st.executeQuery();
                // An aggregate without GROUP BY yields exactly one row; if the rotisserie has no
                // rounds its value is SQL NULL and getObject returns null.
                rs.next();
                return (Integer)rs.getObject(1);
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException(e);
        }
    }

}
