/*
 * Base for query builders that turn WHERE conditions, FROM tables with generated aliases, row
 * limits and ORDER BY terms into SQL clause strings. WHERE conditions are pushed in postfix order:
 * operands first, then the and, or and not words that combine them. getWhereClause folds that
 * stack into one string. Both getWhereClause and getFromClause cache their result, and once a
 * clause is cached or set directly, further where or from additions are ignored, so every addition
 * must come before the first get.
 */
package edu.harvard.law.cyber.h2o.orb;

import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/* QueryBuilder

   base class with some general purpose stuff for query builders

*/
abstract public class QueryBuilder 
{
    public static final Integer ORDER_ASC = new Integer( 0 );
    public static final Integer ORDER_DESC = new Integer( 1 );
    
    /**
     * Postfix stack of raw conditions and operator words; emptied when getWhereClause builds the
     * cached clause.
     */
    private Stack whereElements = new Stack();
    /**
     * Holds "table alias" entries in insertion order; its size supplies the next alias number.
     */
    private ArrayList fromElements = new ArrayList();
    /**
     * Maps each table name to the first alias it received, for reuseFromTable.
     */
    private Map fromMap = new HashMap();
    private String whereClause;
    private String fromClause;
    private Integer rowLimit;
    private Integer rowOffset;
    private ArrayList orderByElements = new ArrayList();
    private Integer orderByDirection = QueryBuilder.ORDER_ASC;

    private boolean isOperand( String s )
    {
        return ( s.equals( "and" ) || s.equals( "or" ) );
    }

    /**
     * Pops one complete expression off the stack and renders it recursively. For and/or, the first
     * recursive call yields the right operand (pushed last) and the second yields the left, so
     * pushing a, b, or gives "((a) or (b))". A not wraps the single expression beneath it, so
     * pushing a, not gives "not (a)". An operator with too few elements below it makes pop throw
     * EmptyStackException.
     */
    private String getValidWhereClause()
    {
        String s = (String) this.whereElements.pop();
        if ( this.isOperand( s ) ) 
        {
            String s1 = this.getValidWhereClause();
            String s2 = this.getValidWhereClause();
            return new StringBuffer().append( "(" ).append( s2 ).append( " " ).append( s ).append( " " ).append( s1 ).append( ")" ).toString();
        }
        else 
        {
            if ( s.equals( "not" ) ) 
            {
                return new StringBuffer().append( "not " ).append( this.getValidWhereClause() ).toString();
            }
            else 
            {
                return new StringBuffer().append( "(" ).append( s ).append( ")" ).toString();
            }
        }
    }
    
    public void addWhereElement( String where )
    {
        if ( this.whereClause != null )
        {
            return;
        }

        this.whereElements.push( where );
        return;
    }

    public String getWhereClause()
    {
        if ( this.whereClause == null )
        {
            // Each pass pops one whole expression, so expressions are collected newest first. The
            // second loop reverses them so they are and-ed in the order they were added: x then y
            // gives "(x) and (y)".
            Stack clauses = new Stack();
            while ( ! this.whereElements.empty() )
            {
                clauses.push( this.getValidWhereClause() );
            }
            ArrayList revClauses = new ArrayList();
            while ( ! clauses.empty() )
            {
                revClauses.add( clauses.pop() );
            }
            this.whereClause = StringUtil.join( " and ", revClauses );
        }

        return this.whereClause;
    }

    /**
     * Setting a non-null clause also blocks later where additions, since each of them checks for a
     * non-null clause.
     */
    public void setWhereClause( String whereClause )
    {
        this.whereClause = whereClause;
    }

    public void or()
    {
        if ( this.whereClause != null )
        {
            return;
        }
        this.whereElements.push( "or" );
        return;
    }

    public void and()
    {
        if ( this.whereClause != null )
        {
            return;
        }
        this.whereElements.push( "and" );
        return;
    }

    public void not()
    {
        if ( this.whereClause != null )
        {
            return;
        }
        this.whereElements.push( "not" );
        return;
    }

    /**
     * The alias is m_ plus the current entry count, so adding t, u, t yields m_0, m_1, m_2 while
     * fromMap keeps m_0 for t. Returns null and adds nothing once the from clause is fixed.
     */
    public String addFromTable( String table )
    {
        if ( this.fromClause != null )
        {
            return null;
        }
        String alias = new StringBuffer().append( "m_" ).append( this.fromElements.size() ).toString();
        this.fromElements.add( new StringBuffer().append( table ).append( " " ).append( alias ).toString() );
        String existingAlias = (String) this.fromMap.get( table );
        if ( existingAlias == null ) 
        {
            this.fromMap.put( table, alias );
        }
        return alias;
    }

    /**
     * Returns the first alias given to the table without adding an entry; throws OrbParameterError
     * if the table was never added.
     */
    public String reuseFromTable( String table ) 
    {
        String alias = (String) this.fromMap.get( table );
        if ( alias == null ) 
        {
            throw new OrbParameterError( new StringBuffer().append( "no table to reuse for: " ).append( table ).toString() );
        }
        return alias;
    }

    public String getFromClause()
    {
        if ( this.fromClause == null )
        {
            this.fromClause = StringUtil.join( ",", this.fromElements );
        }

        return this.fromClause;
    }

    public void setFromClause( String fromClause )
    {
        this.fromClause = fromClause;
    }

    public void setRowLimit( Integer rowLimit )
    {
        this.rowLimit = rowLimit;
    }

    public Integer getRowLimit()
    {
        return this.rowLimit;
    }

    public void setRowOffset( Integer rowOffset )
    {
        this.rowOffset = rowOffset;
    }

    public Integer getRowOffset()
    {
        return this.rowOffset;
    }

    abstract public String getDefaultOrderBy();

    public void addOrderByElement( String orderByClause )
    {
        this.orderByElements.add( orderByClause );
    }

    /**
     * Not cached, unlike the where and from clauses; with no elements added, the subclass default
     * is returned.
     */
    public String getOrderByClause()
    {
        if ( this.orderByElements.size() > 0 )
        {
            return StringUtil.join( ",", this.orderByElements );
        }
        else
        {
            return this.getDefaultOrderBy();
        }
    }

    public void setOrderByDirection( Integer direction )
    {
        this.orderByDirection = direction;
    }

    public Integer getOrderByDirection()
    {
        return this.orderByDirection;
    }
}
