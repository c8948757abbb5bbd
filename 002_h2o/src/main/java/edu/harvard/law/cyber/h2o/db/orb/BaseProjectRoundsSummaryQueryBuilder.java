/*
 * Collects SQL ordering and filtering fragments for a per-project rounds summary, and refers to
 * every column through the table alias meta. Each field has an orderBy method that passes a column
 * expression to the inherited addOrderByElement. Each field also has restrict overloads that pass
 * a where fragment to addWhereElement. The single-value overload turns null into an is null test
 * and otherwise delegates to the operator form with "=". The query that consumes this builder must
 * define the alias meta for these fragments to resolve.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseProjectRoundsSummaryQueryBuilder extends QueryBuilder {

    private static final String FIELD_PREFIX = "";

    ///////////////////
    // project id
    ///////////////////

    public void orderByProjectId() {
        addOrderByElement("meta.pid");
    }

    public void restrictProjectId( String op, Integer val ) {
        // The operator and value are joined into the SQL text as given, so op must be a valid SQL
        // comparison; restrictProjectId(">", 5) adds "meta.pid > 5".
        addWhereElement( "meta.pid "+op+" "+val );
    }
    public void restrictProjectId( Integer val ) {
        // Null gets an is null test because a "= null" comparison is never true in SQL.
        if (val == null) {
            addWhereElement( "meta.pid is null" );
        }
        else {
            restrictProjectId("=", val);
        }
    }
    public void restrictProjectId( ArrayList vals ) {
        // The condition text for the whole list comes from DBUtil.getIntegerInList, applied to the
        // meta.pid column.
        addWhereElement( DBUtil.getIntegerInList("meta.pid", vals) );
    }

    ///////////////////
    // rotisserie id
    ///////////////////

    public void orderByRotisserieId() {
        addOrderByElement("meta.rid");
    }

    public void restrictRotisserieId( String op, Integer val ) {
        addWhereElement( "meta.rid "+op+" "+val );
    }
    public void restrictRotisserieId( Integer val ) {
        if (val == null) {
            addWhereElement( "meta.rid is null" );
        }
        else {
            restrictRotisserieId("=", val);
        }
    }
    public void restrictRotisserieId( ArrayList vals ) {
        addWhereElement( DBUtil.getIntegerInList("meta.rid", vals) );
    }

    ///////////////////
    // rounds count
    ///////////////////

    public void orderByNumRounds() {
        addOrderByElement( "meta.round_count" );
    }
    
    public void restrictNumRounds( String op, Long val ) {
        // Values here are Long, unlike the Integer id columns; restrictNumRounds("<", 3L) adds
        // "meta.round_count < 3".
        addWhereElement( "meta.round_count "+op+" "+val );
    }
    public void restrictNumRounds( Long val ) {
        if (val == null) {
            addWhereElement( "meta.round_count is null" );
        }
        else {
            restrictNumRounds("=", val);
        }
    }
    public void restrictNumRounds( ArrayList vals ) {
        addWhereElement( DBUtil.getLongInList("meta.round_count", vals) );
    }

    ///////////////////
    // current round
    ///////////////////

    // A missing current round is treated as -1.
    
    public void orderByCurrentRound() {
        // Sorting on the case expression rather than the raw column places rows with no current
        // round at position -1, not wherever the database puts nulls.
        addOrderByElement( "(case when meta.current_round is null then -1 else meta.current_round end)" );
    }
    
    public void restrictCurrentRound( String op, Integer val ) {
        // Filters use the same case expression, so restrictCurrentRound(-1) matches rows whose
        // current round is null.
        addWhereElement( "(case when meta.current_round is null then -1 else meta.current_round end) "+op+" "+val );
    }
    public void restrictCurrentRound( Integer val ) {
        if (val == null) {
            addWhereElement( "(case when meta.current_round is null then -1 else meta.current_round end) is null" );
        }
        else {
            restrictCurrentRound("=", val);
        }
    }
    public void restrictCurrentRound( ArrayList vals ) {
        // Passing the case expression as the column argument makes list filters also see a missing
        // round as -1.
        addWhereElement( DBUtil.getIntegerInList("(case when meta.current_round is null then -1 else meta.current_round end)", vals) );
    }

    ///////////////////
    // is completed
    ///////////////////

    public void orderByIsCompleted() {
        addOrderByElement( "meta.completed" );
    }

    public void restrictIsCompleted( String op, Boolean val ) {
        // The Boolean prints as true or false, so restrictIsCompleted(true) adds "meta.completed =
        // true".
        addWhereElement( "meta.completed "+op+" "+val );
    }
    public void restrictIsCompleted( Boolean val ) {
        if (val == null) {
            addWhereElement( "meta.completed is null" );
        }
        else {
            restrictIsCompleted("=", val);
        }
    }
  
    ///////////////////
    // message board visibility
    ///////////////////

    public void orderByMessageBoardVisibility() {
        addOrderByElement("meta.board_visibility");
    }

    public void restrictMessageBoardVisibility( String op, Integer val ) {
        addWhereElement( "meta.board_visibility "+op+" "+val );
    }
    public void restrictMessageBoardVisibility( Integer val ) {
        if (val == null) {
            addWhereElement( "meta.board_visibility is null" );
        }
        else {
            restrictMessageBoardVisibility("=", val);
        }
    }
    public void restrictMessageBoardVisibility( ArrayList vals ) {
        addWhereElement( DBUtil.getIntegerInList("meta.board_visibility", vals) );
    }

    ///////////////////
    // rotisserie visibility
    ///////////////////

    public void orderByRotisserieVisibility() {
        addOrderByElement("meta.rotisserie_visibility");
    }

    public void restrictRotisserieVisibility( String op, Integer val ) {
        addWhereElement( "meta.rotisserie_visibility "+op+" "+val );
    }
    public void restrictRotisserieVisibility( Integer val ) {
        if (val == null) {
            addWhereElement( "meta.rotisserie_visibility is null" );
        }
        else {
            restrictRotisserieVisibility("=", val);
        }
    }
    public void restrictRotisserieVisibility( ArrayList vals ) {
        addWhereElement( DBUtil.getIntegerInList("meta.rotisserie_visibility", vals) );
    }


    ///////////////////
    // system show
    ///////////////////

    public void orderBySystemShow() {
        addOrderByElement("meta.system_show");
    }

    public void restrictSystemShow( String op, Boolean val ) {
        addWhereElement("meta.system_show "+op+" "+val);
    }
    public void restrictSystemShow( Boolean val ) {
        if (val == null) {
            addWhereElement("meta.system_show is null");
        }
        else {
            restrictSystemShow( "=", val );
        }
    }


    //////////////////////////////////////////////////
    // default order by
    //////////////////////////////////////////////////

    public String getDefaultOrderBy() {
        // Returns an empty string, so this builder names no default sort column of its own.
        return "";
    }

    //////////////////////////////////////////////////
    // logger
    //////////////////////////////////////////////////
    static Class projectRoundsSummaryQueryBuilderClass;
    /**
     * The logger category is keyed to the subclass ProjectRoundsSummaryQueryBuilder, not to this
     * base class. The cached Class field is filled during static initialization.
     */
    protected static Category logger = Category.getInstance( projectRoundsSummaryQueryBuilderClass == null ? (projectRoundsSummaryQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ProjectRoundsSummaryQueryBuilder")) : projectRoundsSummaryQueryBuilderClass);
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, so a failed lookup aborts
            // initialization of this class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
