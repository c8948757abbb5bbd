package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.directory.app.ContentStatus;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DateUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class ResourceAssignmentSummary
    extends BaseResourceAssignmentSummary
    implements Serializable
{
    /**
     * The resource's title. Not loaded from the result set; set by the
     * caller from the Resource.
     */
    private String title;

    public ResourceAssignmentSummary (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public ResourceAssignmentSummary()
    {
        super();
    }

    /**
     * An assignment is active while its due date lies between one week ago
     * and one month ahead, the window the project pages list resources in.
     */
    public boolean isActive()
    {
        return ContentStatus.isResourceCurrent(getDueDate(), DateUtil.oneMonth(), DateUtil.oneWeek());
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
