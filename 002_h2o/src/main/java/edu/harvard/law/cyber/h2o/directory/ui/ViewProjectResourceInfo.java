package edu.harvard.law.cyber.h2o.directory.ui;

import java.util.Date;

/**
 * Represents a resource assigned to a topic of a particular project.
 *
 * @see ViewProjectForm
 */
public class ViewProjectResourceInfo
{
    private String title;
    /** The first author, followed by ", ..." when there are more. */
    private String authors;
    private Integer resourceAssignmentId;
    private String note;
    /** Both due-date fields stay null when the assignment has no due date. */
    private Date dueDate;
    private String dueDateString;

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getAuthors ()
    {
        return authors;
    }

    public void setAuthors (String authors)
    {
        this.authors = authors;
    }

    public Integer getResourceAssignmentId ()
    {
        return resourceAssignmentId;
    }

    public void setResourceAssignmentId (Integer resourceAssignmentId)
    {
        this.resourceAssignmentId = resourceAssignmentId;
    }

    public String getNote ()
    {
        return note;
    }

    public void setNote (String note)
    {
        this.note = note;
    }

    public Date getDueDate ()
    {
        return dueDate;
    }

    public void setDueDate (Date dueDate)
    {
        this.dueDate = dueDate;
    }

    public String getDueDateString ()
    {
        return dueDateString;
    }

    public void setDueDateString (String dueDateString)
    {
        this.dueDateString = dueDateString;
    }
}
