/*
 * Extends the rotisserie query builder with restrictions on each rotisserie's current round. Every
 * public restriction first calls restrictCurrentRoundOnce, which adds the rounds table a single
 * time and links it through t.current_rounds_id. Each method then fetches that table's alias with
 * reuseFromTable and adds one where element on it. Several restrictions can be combined on one
 * builder and still share one rounds join.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import java.util.Date;

public
class RotisserieQueryBuilder extends BaseRotisserieQueryBuilder {

    /**
     * Set after the first rounds join, so later restrictions reuse that table instead of adding
     * another.
     */
    private boolean currentRoundJoined = false;

    /**
     * Must run before reuseFromTable("rounds") in each method, because the alias being reused is
     * created here. The join condition also drops rotisseries whose current round id matches no
     * round.
     */
    private void restrictCurrentRoundOnce() {
        if (!currentRoundJoined) {
            // Join to currentRound unless already done
            String alias = addFromTable("rounds");
            addWhereElement(new StringBuffer().append("t.current_rounds_id = ")
                                    .append(alias)
                                    .append(".rounds_id")
                                    .toString());
            currentRoundJoined = true;
        }
    }

    /**
     * op is spliced in as given, with no space before it, and the date is written as its
     * millisecond count. For example, op "<" and a time of 1000 give "<alias>.due_date< 1000".
     */
    public void restrictCurrentRoundDueDate(String op, Date val) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".due_date").append(op).append(" ")
                                .append(val.getTime())
                                .toString());
    }

    public void restrictCurrentRoundSendDate(String op, Date val) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".send_date").append(op).append(" ")
                                .append(val.getTime())
                                .toString());
    }

    /**
     * true yields "last_alert_date is not null" and false yields "last_alert_date is null".
     */
    public void restrictCurrentRoundAssignmentAlertSent(boolean sent) {
        restrictCurrentRoundOnce();
        String not = sent ? "not " : "";
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias)
                                .append(".last_alert_date is ")
                                .append(not)
                                .append("null")
                                .toString());
    }

    public void restrictCurrentRoundRouteDate(String op, Date val) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias)
                                .append(".route_date ")
                                .append(op)
                                .append(" ")
                                .append(val.getTime())
                                .toString());
    }

    public void restrictCurrentRoundCollectDate(String op, Date val) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias)
                                .append(".collect_date ")
                                .append(op)
                                .append(" ")
                                .append(val.getTime())
                                .toString());
    }

    /**
     * The boolean is written into the SQL as the literal true or false.
     */
    public void restrictCurrentRoundSent(boolean sent) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".sent = ").append(sent).toString());
    }

    public void restrictCurrentRoundRouted(boolean routed) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".routed = ").append(routed).toString());
    }

    /**
     * Keeps rotisseries whose current round has order 0; restrictCurrentRoundResponse keeps orders
     * above 0.
     */
    public void restrictCurrentRoundInitial() {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".round_order = 0").toString());
    }

    public void restrictCurrentRoundResponse() {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias).append(".round_order > 0").toString());
    }

    public void restrictCurrentRoundNotFinal() {
        restrictCurrentRoundFinal("<");
    }

    public void restrictCurrentRoundFinal() {
        restrictCurrentRoundFinal("=");
    }

    /**
     * Compares the current round's order with the highest round order in the same rotisserie. "="
     * keeps rotisseries whose current round is the last one, and "<" keeps those before it.
     */
    private void restrictCurrentRoundFinal(String op) {
        restrictCurrentRoundOnce();
        String alias = reuseFromTable("rounds");
        addWhereElement(new StringBuffer().append(alias)
                                .append(".round_order ")
                                .append(op)
                                .append(" (SELECT max(rnds_0.round_order) ")
                                .append("FROM rounds rnds_0 ")
                                .append("WHERE rnds_0.rotisseries_id = t.rotisseries_id)")
                                .toString());
    }
}
