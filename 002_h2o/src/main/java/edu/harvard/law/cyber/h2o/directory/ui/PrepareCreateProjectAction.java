package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the form used to create a project.
 * 
 * <p>
 * Sets the default rotisserie and message board visibility of a
 * {@link ProjectForm}.
 * </p>
 * 
 * @see CreateProjectAction
 */
public class PrepareCreateProjectAction extends DatabaseAction
{

    /*
     * (non-Javadoc)
     * 
     * @see edu.harvard.law.cyber.h2o.util.DatabaseAction#performDatabaseAction(java.sql.Connection,
     *      org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward performDatabaseAction(Connection db,
                                               ActionMapping actionMapping,
                                               ActionForm actionForm,
                                               HttpServletRequest request,
                                               HttpServletResponse response) throws IOException, ServletException,
            OrbException
    {
        // This only sets defaults; nothing is read from the database, and the project does not
        // exist yet. A new project starts with both rotisserie and message board visibility turned
        // on, and the user may change either on the page.
        ProjectForm form = (ProjectForm) actionForm;

        //  Default rotisserie visibility
        form.setRotisserieVisibility(true);

        //  Default message board visibility
        form.setMessageBoardVisibility(true);

        return actionMapping.findForward("success");
    }

}
