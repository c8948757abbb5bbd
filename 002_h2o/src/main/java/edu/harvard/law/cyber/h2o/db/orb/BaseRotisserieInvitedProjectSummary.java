/*
 * Carries one row of the invited-project summary: project id, project name and rotisserie id. It
 * is filled either by position from a ResultSet or by subclasses through protected setters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseRotisserieInvitedProjectSummary implements Serializable {






	private Integer projectId;



	private CaseInsensitiveString name;



	private Integer rotisserieId;



	/**
	 * Columns 1 to 3 match result.pid, result.name and result.rid in the summary query's select
	 * list. The trailing constant column is not read.
	 */
	public BaseRotisserieInvitedProjectSummary(ResultSet rs) throws OrbException {
		try{
			this.projectId = (Integer)rs.getObject(1) ;
			this.name = new CaseInsensitiveString(rs.getString(2));
			this.rotisserieId = (Integer)rs.getObject(3) ;
		} catch(SQLException se) {
			// Any SQLException is converted by DBBase.getOrbException.
			throw DBBase.getOrbException(se);
		}
    }

    /**
     * Leaves all three fields null for a subclass to fill.
     */
    public BaseRotisserieInvitedProjectSummary() {
    }

    public Integer getProjectId() { 
    	 return this.projectId; 
    }
    
    /**
     * Protected, so values can change only from subclasses or this package.
     */
    protected void setProjectId(Integer val) { 
    	 this.projectId = val;
    }



    public CaseInsensitiveString getName() { 
    	 return this.name; 
    }
    
    protected void setName(CaseInsensitiveString val) { 
    	 this.name = val;
    }



    public Integer getRotisserieId() { 
    	 return this.rotisserieId; 
    }
    
    protected void setRotisserieId(Integer val) { 
    	 this.rotisserieId = val;
    }


    /**
     * Output looks like "{RotisserieInvitedProjectSummary: [ProjectId - 4] [Name - x]
     * [RotisserieId - 9] }".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
	    sb.append("RotisserieInvitedProjectSummary: ");
		sb.append("[ProjectId - ").append(getProjectId()).append("] ");
		sb.append("[Name - ").append(getName()).append("] ");
		sb.append("[RotisserieId - ").append(getRotisserieId()).append("] ");
        sb.append("}");
        return sb.toString();
    }


}
