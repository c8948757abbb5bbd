/*
 * Defines the shared base of the create and edit rotisserie actions, which only adds handling for
 * unique-constraint failures. Such a failure is reported as a name-taken error and the user is
 * sent back to the input form. Subclasses supply performDatabaseAction.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbUniqueConstraintException;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Common class for create and edit rotisserie actions. */
public abstract class ProcessRotisserieAction extends DatabaseAction {

   /**
    * Message key looked up in the application's resources when the error is displayed.
    */
   public static final String ERROR_NAME_TAKEN = "error.rotisserie.nameTaken";

   /** Prepares an error for an already used rotisserie name. */
   protected ActionForward handleOrbException(OrbException e, ActionForm actionForm, ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
   
      // The unique-constraint failure is read as a duplicate rotisserie name. Other OrbException
      // types fall through to the null return.
      if (e instanceof OrbUniqueConstraintException) {
         // rotisserie name is taken
         ActionErrors errors = new ActionErrors();
         // This is a global error, not tied to one field, so the page shows it in its general
         // error area.
         errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(ERROR_NAME_TAKEN));
         saveErrors(httpServletRequest, errors);

         // A forward to the input page, so the saved errors in this request and the session form
         // are shown again.
         return new ActionForward(actionMapping.getInput());
      }

      // Exceptions this method does not recognize return null.
      return null;
   }
}
