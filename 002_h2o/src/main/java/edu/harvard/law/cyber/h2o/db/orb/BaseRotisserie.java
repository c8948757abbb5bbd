/*
 * Holds one rotisserie row in memory, plus two lists of user ids, expelled and individual. Each
 * list has a changed flag that records it may have been altered. The ResultSet constructor reads
 * eleven columns by position and never fills the lists. Those start null until a setter supplies
 * them, and the add methods refuse to run before then. Reading a list, adding to it, removing from
 * it or replacing it all set its flag, and only the flag setters clear it.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The class is abstract, so instances come from subclasses.
 */
public abstract class BaseRotisserie implements Serializable {






	private Integer id;



	private CaseInsensitiveString name;



	private Date startDate;



	private Integer topicId;



	private Boolean useRatings;



	private Boolean useComments;



	private Integer currentRoundId;



	private Boolean finalRatingRouted;



	private Date finalRatingDate;



	private Boolean completed;



	private Boolean expelOnSkip;



	/**
	 * Starts false; reading or changing the list sets it to true.
	 */
	private boolean expelledUsersChanged = false;
	/**
	 * Null until setExpelledUsers is called, because the ResultSet constructor does not load it.
	 */
	private ArrayList expelledUsers;


	private boolean individualUsersChanged = false;
	private ArrayList individualUsers;


	/**
	 * Columns 1 to 11 must come in exactly this order and with these types, or a cast fails. Dates
	 * arrive as Long epoch milliseconds.
	 */
	public BaseRotisserie(ResultSet rs) throws OrbException {
		try{
			this.id = (Integer)rs.getObject(1) ;
			this.name = new CaseInsensitiveString(rs.getString(2));
			// A null Long keeps the date null rather than producing a Date at epoch zero.
			Long tmpStartDate = (Long)rs.getObject(3);
			if (tmpStartDate == null) {
				this.startDate = null;
			} else {
				this.startDate = new Date(tmpStartDate.longValue());
			}
			this.topicId = (Integer)rs.getObject(4) ;
			this.useRatings = (Boolean)rs.getObject(5) ;
			this.useComments = (Boolean)rs.getObject(6) ;
			this.currentRoundId = (Integer)rs.getObject(7) ;
			this.finalRatingRouted = (Boolean)rs.getObject(8) ;
			Long tmpFinalRatingDate = (Long)rs.getObject(9);
			if (tmpFinalRatingDate == null) {
				this.finalRatingDate = null;
			} else {
				this.finalRatingDate = new Date(tmpFinalRatingDate.longValue());
			}
			this.completed = (Boolean)rs.getObject(10) ;
			this.expelOnSkip = (Boolean)rs.getObject(11) ;
		} catch(SQLException se) {
			// Any SQLException is converted by DBBase.getOrbException.
			throw DBBase.getOrbException(se);
		}
    }

    /**
     * Leaves every field and both lists null.
     */
    public BaseRotisserie() {
    }

    public Integer getId() { 
    	 return this.id; 
    }
    
    public void setId(Integer val) { 
    	 this.id = val;
    }



    public CaseInsensitiveString getName() { 
    	 return this.name; 
    }
    
    public void setName(CaseInsensitiveString val) { 
    	 this.name = val;
    }



    public Date getStartDate() { 
    	 return this.startDate; 
    }
    
    public void setStartDate(Date val) { 
    	 this.startDate = val;
    }



    public Integer getTopicId() { 
    	 return this.topicId; 
    }
    
    public void setTopicId(Integer val) { 
    	 this.topicId = val;
    }



    public Boolean getUseRatings() { 
    	 return this.useRatings; 
    }
    
    public void setUseRatings(Boolean val) { 
    	 this.useRatings = val;
    }



    public Boolean getUseComments() { 
    	 return this.useComments; 
    }
    
    public void setUseComments(Boolean val) { 
    	 this.useComments = val;
    }



    public Integer getCurrentRoundId() { 
    	 return this.currentRoundId; 
    }
    
    public void setCurrentRoundId(Integer val) { 
    	 this.currentRoundId = val;
    }



    public Boolean getFinalRatingRouted() { 
    	 return this.finalRatingRouted; 
    }
    
    public void setFinalRatingRouted(Boolean val) { 
    	 this.finalRatingRouted = val;
    }



    public Date getFinalRatingDate() { 
    	 return this.finalRatingDate; 
    }
    
    public void setFinalRatingDate(Date val) { 
    	 this.finalRatingDate = val;
    }



    public Boolean getCompleted() { 
    	 return this.completed; 
    }
    
    public void setCompleted(Boolean val) { 
    	 this.completed = val;
    }



    public Boolean getExpelOnSkip() { 
    	 return this.expelOnSkip; 
    }
    
    public void setExpelOnSkip(Boolean val) { 
    	 this.expelOnSkip = val;
    }





	/**
	 * Sets the flag even on a read because it returns the live list, which the caller can modify
	 * directly.
	 */
	public ArrayList getExpelledUsers() { 
		expelledUsersChanged = true;
		if (expelledUsers == null) return null;
		return this.expelledUsers; 
	}
	
	public void setExpelledUsers(ArrayList ids) { 
		expelledUsers = ids;
		expelledUsersChanged = true;
	}
	
	/**
	 * Throws OrbParameterError while the list is null. Duplicates are not filtered, so adding an
	 * id already present stores it twice.
	 */
	public void addToExpelledUsers(ArrayList ids) {
	 if (expelledUsers == null) {
		   throw new OrbParameterError("expelledUsers is null -- setAttachExpelledUsers or setExpelledUsers must be called first");
	 }
		expelledUsers.addAll(ids);
		expelledUsersChanged = true;
	}
	
	public void addToExpelledUsers(Integer id) {
	 if (expelledUsers == null) {
		   throw new OrbParameterError("expelledUsers is null -- setAttachExpelledUsers or setExpelledUsers must be called first");
	 }
		expelledUsers.add(id);
		expelledUsersChanged = true;
	}
	
	/**
	 * Builds a new list that keeps, in order, each entry not found in ids, so all copies of a
	 * matched id go. For example, [3,5,3,8] minus [3] gives [5,8]. The list object is replaced, so
	 * a list fetched earlier no longer reflects changes. A null list returns without setting the
	 * flag.
	 */
	public void removeFromExpelledUsers(ArrayList ids) {
	 if (expelledUsers == null) return;
		ArrayList newList = new ArrayList(expelledUsers.size());
		for (int i=0;i<expelledUsers.size();i++) {
			boolean matched = false;
			Integer id = (Integer)expelledUsers.get(i);
			for (int j=0;!matched && j<ids.size();j++) {
				if (((Integer)ids.get(j)).equals(id)) {
					matched = true;
				}
			}
			if (!matched) {
				newList.add(expelledUsers.get(i));
			}
		}
		expelledUsers = newList;
		expelledUsersChanged = true;
	}
	
	/**
	 * Wraps the single id in a list and removes it the same way.
	 */
	public void removeFromExpelledUsers(Integer id) {
			ArrayList ids = new ArrayList();
			ids.add(id);
			removeFromExpelledUsers(ids);
	}
	
	public boolean getExpelledUsersChanged(){
		return expelledUsersChanged;
	}
	
	/**
	 * Passing false is the only way to clear the flag once it is set.
	 */
	public void setExpelledUsersChanged(boolean val){
		expelledUsersChanged = val;
	}


	/**
	 * Mirrors getExpelledUsers: it returns the live list and therefore sets
	 * individualUsersChanged.
	 */
	public ArrayList getIndividualUsers() { 
		individualUsersChanged = true;
		if (individualUsers == null) return null;
		return this.individualUsers; 
	}
	
	public void setIndividualUsers(ArrayList ids) { 
		individualUsers = ids;
		individualUsersChanged = true;
	}
	
	/**
	 * Throws OrbParameterError while the list is null; duplicates are kept.
	 */
	public void addToIndividualUsers(ArrayList ids) {
	 if (individualUsers == null) {
		   throw new OrbParameterError("individualUsers is null -- setAttachIndividualUsers or setIndividualUsers must be called first");
	 }
		individualUsers.addAll(ids);
		individualUsersChanged = true;
	}
	
	public void addToIndividualUsers(Integer id) {
	 if (individualUsers == null) {
		   throw new OrbParameterError("individualUsers is null -- setAttachIndividualUsers or setIndividualUsers must be called first");
	 }
		individualUsers.add(id);
		individualUsersChanged = true;
	}
	
	/**
	 * Same filtering as removeFromExpelledUsers: matched ids are dropped, order is kept, the list
	 * is replaced, and a null list is a silent no-op.
	 */
	public void removeFromIndividualUsers(ArrayList ids) {
	 if (individualUsers == null) return;
		ArrayList newList = new ArrayList(individualUsers.size());
		for (int i=0;i<individualUsers.size();i++) {
			boolean matched = false;
			Integer id = (Integer)individualUsers.get(i);
			for (int j=0;!matched && j<ids.size();j++) {
				if (((Integer)ids.get(j)).equals(id)) {
					matched = true;
				}
			}
			if (!matched) {
				newList.add(individualUsers.get(i));
			}
		}
		individualUsers = newList;
		individualUsersChanged = true;
	}
	
	public void removeFromIndividualUsers(Integer id) {
			ArrayList ids = new ArrayList();
			ids.add(id);
			removeFromIndividualUsers(ids);
	}
	
	public boolean getIndividualUsersChanged(){
		return individualUsersChanged;
	}
	
	public void setIndividualUsersChanged(boolean val){
		individualUsersChanged = val;
	}


    /**
     * Reads both lists through their getters, so calling toString sets both changed flags to true.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
	    sb.append("Rotisserie: ");
		sb.append("[Id - ").append(getId()).append("] ");
		sb.append("[Name - ").append(getName()).append("] ");
		sb.append("[StartDate - ").append(getStartDate()).append("] ");
		sb.append("[TopicId - ").append(getTopicId()).append("] ");
		sb.append("[UseRatings - ").append(getUseRatings()).append("] ");
		sb.append("[UseComments - ").append(getUseComments()).append("] ");
		sb.append("[CurrentRoundId - ").append(getCurrentRoundId()).append("] ");
		sb.append("[FinalRatingRouted - ").append(getFinalRatingRouted()).append("] ");
		sb.append("[FinalRatingDate - ").append(getFinalRatingDate()).append("] ");
		sb.append("[Completed - ").append(getCompleted()).append("] ");
		sb.append("[ExpelOnSkip - ").append(getExpelOnSkip()).append("] ");
		sb.append("[ExpelledUsers - ").append(getExpelledUsers()).append("] ");
		sb.append("[IndividualUsers - ").append(getIndividualUsers()).append("] ");
        sb.append("}");
        return sb.toString();
    }


}
