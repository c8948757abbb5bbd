/*
 * Adds a where clause matching rows of the query's t alias whose round_order equals the highest
 * round_order stored for the given rotisserie.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class RoundQueryBuilder
    extends BaseRoundQueryBuilder
{
    private static final String FIELD_PREFIX = "t.";

    public void restrictRotisserieFinalRound(Integer rotId)
    {
        addWhereElement(FIELD_PREFIX + "round_order" +
                        " = " +
                        "(SELECT max(rnds_0.round_order) FROM rounds rnds_0 WHERE " +
                        " rnds_0.rotisseries_id = " + rotId + ")");

    }
}
