/*
 * Holds the fields for assigning a resource to a project topic: ids, names, a due date, a note,
 * flags, and a nested ResourceForm reached as the "resource" property. setup must run before
 * validate, because validate reads dueDate. setup creates dueDate when it is absent and gives it
 * the server time zone format. Validation parses a non-empty due date first, and only when that
 * succeeds does it hand off to the nested form.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.util.DateUtil;
import edu.harvard.law.cyber.h2o.util.SessionedActionForm;
import edu.harvard.law.cyber.h2o.util.StringUtil;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ResourceAssignmentForm extends SessionedActionForm {
    private Integer projectId;
    private Integer topicId;
    private Integer resourceId;
    private Integer resourceAssignmentId;
    private String topicName;
    private String projectName;
    private DateField dueDate;
    private String note;
    /**
     * Both flags start false until a caller sets them.
     */
    private boolean optional = false;
    private boolean canEditResourceAssignment = false;
    
    private ArrayList topics;    
    /**
     * The nested form starts as an empty ResourceForm, so property paths such as resource.title
     * resolve without a setter call.
     */
    private ResourceForm resourceForm = new ResourceForm();
    private String formAction = "Confirm";
    public static final String YES = "Yes";
    public static final String NO = "No";
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * An existing due date is kept; only a missing one is created, with 0L as its value. The date
     * format is reset on every call.
     */
    public void setup(UserSession userSession) {
       if (dueDate == null) {
           dueDate = new DateField( "dueDate", 0L );
       }
       dueDate.setDateFormat(DateUtil.getServerTimeZoneDateFormat());
    }
    
    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getResourceAssignmentId() {
        return resourceAssignmentId;
    }

    public void setResourceAssignmentId(Integer resourceAssignmentId) {
        this.resourceAssignmentId = resourceAssignmentId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public DateField getDueDate() {
        return dueDate;
    }

    public void setDueDate(DateField dueDate) {
        this.dueDate = dueDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean getOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean getCanEditResourceAssignment() {
            return canEditResourceAssignment;
    }

    public void setCanEditResourceAssignment(boolean canEditResourceAssignment) {
            this.canEditResourceAssignment = canEditResourceAssignment;
    }

    
    public ArrayList getTopicOptions() {
        return topics;
    }

    public void setTopicOptions(ArrayList topics) {
        this.topics = topics;
    }

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public ResourceForm getResource() {
        return resourceForm;
    }

    public void setResource(ResourceForm resourceForm) {
        this.resourceForm = resourceForm;
    }
    
   /**
     * Parses the due date if one is given; if that succeeds,
     * validates the embedded resource form.
     * @param actionMapping
     * @param httpServletRequest
     * @return list of errors
     */
    @Override
    public ActionErrors validate(ActionMapping actionMapping,
                                 HttpServletRequest httpServletRequest) {
        
        ActionErrors errors = new ActionErrors();

        // An empty due date string is accepted. Only entered text is parsed, and parse adds any
        // problem to the error list.
        if (!StringUtil.isEmpty(dueDate.getDateString()) )
            dueDate.parse( errors );
        // Returning here means a bad date hides any errors in the resource fields until the date
        // is corrected.
        if ( !errors.empty() )
            return errors;

        // The nested form's result replaces the empty list, so on this path its errors are the
        // only ones reported.
        errors = resourceForm.validate(actionMapping, httpServletRequest);
        return errors;

    }
}
