/*
 * Captures what a router delivers so tests can inspect it. Each deliver call replaces the held
 * list rather than appending to it, and clearAssignments resets it to an empty list between
 * checks.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.event.test;

import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentDeliverator;
import edu.harvard.law.cyber.h2o.rotisserie.app.route.AssignmentRouter;

import java.util.ArrayList;

public class GenericDeliverator implements AssignmentDeliverator
{
    private ArrayList delivered = new ArrayList();

    public void deliver(AssignmentRouter router)
    {
        deliver(router.getAssignments());
    }

    public void deliver(ArrayList delivered)
    {
        // Keeps the caller's list itself, so the caller's later changes to that list show through
        // getAssignments.
        this.delivered = delivered;
    }

    public ArrayList getAssignments()
    {
        return delivered;
    }

    public void clearAssignments()
    {
        delivered = new ArrayList();
    }
}
