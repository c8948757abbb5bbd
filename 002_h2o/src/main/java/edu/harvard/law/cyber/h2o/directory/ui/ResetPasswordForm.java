/*
 * Requires a username before the reset action runs.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form behind the page on which a user asks for a password reset mail.
 */
public class ResetPasswordForm extends H2OActionForm
{
    private String username;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Only username is required, checked with the one-argument requireValue rather than the
     * two-argument calls in AddBoardCommentForm. A new ActionErrors is returned on every call,
     * never null.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();
        requireValue(errors, "username");
        return errors;
    }
}
