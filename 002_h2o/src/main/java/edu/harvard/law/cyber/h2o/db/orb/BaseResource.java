package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Abstract record for one resource row. The owners list is not filled from the row and stays null
 * until setOwners is called.
 */
public abstract class BaseResource implements Serializable {

	/**
	 * Values of the visibility column.
	 */
	public static Integer PUBLIC = new Integer(1);
	public static Integer HIDDEN = new Integer(2);

	private Integer id;
	private String fileName;
	private Integer fileSize;
	private Integer Visibility;
	/**
	 * Set to true by every change to the owners and by getOwners. It is cleared only through
	 * setOwnersChanged(false).
	 */
	private boolean ownersChanged = false;
	private ArrayList owners; // of -> Integer

	/**
	 * Columns are read by position, so the select must list id, file name, file size and
	 * visibility in that order.
	 */
	public BaseResource(ResultSet rs) throws OrbException {
		try {
			id = (Integer) rs.getObject(1);
			fileName = rs.getString(2);
			fileSize = (Integer) rs.getObject(3);
			Visibility = (Integer) rs.getObject(4);
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	public BaseResource() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer val) {
		id = val;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String val) {
		fileName = val;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer val) {
		fileSize = val;
	}

	public Integer getVisibility() {
		return Visibility;
	}

	public void setVisibility(Integer val) {
		Visibility = val;
	}

	public ArrayList getOwners() {
		// The returned list is the live one and the caller may alter it, so it is marked changed
		// on every read.
		ownersChanged = true;
		if (owners == null) {
			return null;
		} else {
			return owners;
		}
	}

	public void setOwners(ArrayList ids) {
		owners = ids;
		ownersChanged = true;
	}

	/**
	 * adds all of the given user ids to the owners list.
	 * The owners list must already be set.
	 */
	public void addToOwners(ArrayList ids) {
		if (owners == null) {
			throw new OrbParameterError("owners is null -- setAttachOwners or "
					+ "setOwners must be called first");
		}
		owners.addAll(ids);
		ownersChanged = true;
	}

	/**
	 * adds the given user id to the owners list.
	 * The owners list must already be set.
	 */
	public void addToOwners(Integer id) {
		if (owners == null) {
			throw new OrbParameterError("owners is null -- setAttachOwners or "
					+ "setOwners must be called first");
		}
		owners.add(id);
		ownersChanged = true;
	}

	/**
	 * removes every owner whose id is in the given ids {@link ArrayList}.
	 * Nothing is done if the owners list is not set.
	 */
	public void removeFromOwners(ArrayList ids) {
		if (owners == null) {
			// if the owners list is null then there are no owners
			// that need to be removed
			return;
		}
		// The kept owners stay in their original order. Every occurrence of a matched id is
		// dropped, duplicates included. A new list is built, so a list previously returned by
		// getOwners is left as it was.
		ArrayList newList = new ArrayList(owners.size());
		for (int i = 0; i < owners.size(); i++) {
			boolean matched = false;
			Integer id = (Integer) owners.get(i);
			for (int j = 0; !matched && j < ids.size(); j++) {
				if (((Integer) ids.get(j)).equals(id)) {
					matched = true;
				}
			}
			if (!matched) {
				newList.add(owners.get(i));
			}
		}
		owners = newList;
		ownersChanged = true;
	}

	/**
	 * removes the owner with the given user id.
	 */
	public void removeFromOwners(Integer id) {
		// Wraps the single id so the list version does the removal. An unset owners list means
		// nothing happens.
		ArrayList ids = new ArrayList();
		ids.add(id);
		removeFromOwners(ids);
	}

	public boolean getOwnersChanged() {
		return ownersChanged;
	}

	public void setOwnersChanged(boolean val) {
		ownersChanged = val;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{Resource: ");
		sb.append("[Id - ").append(getId()).append("] ");
		sb.append("[FileName - ").append(getFileName()).append("] ");
		sb.append("[FileSize - ").append(getFileSize()).append("] ");
		sb.append("[Visibility - ").append(getVisibility()).append("] ");
		sb.append("[Owners - ").append(getOwners()).append("] ");
		sb.append("}");
		return sb.toString();
	}
}
