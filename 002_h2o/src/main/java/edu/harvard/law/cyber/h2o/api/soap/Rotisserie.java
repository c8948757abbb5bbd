/*
 * Remote contract for rotisserie operations, implemented on the server by
 * RotisserieSoapBindingImpl and used by clients through the locator's stub. Every operation takes
 * a project id, a project leader's username and that leader's password, followed by its own
 * arguments. Every operation may throw RemoteException.
 */
package edu.harvard.law.cyber.h2o.api.soap;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Rotisserie extends Remote {
    public edu.harvard.law.cyber.h2o.api.RemotePost[] viewPosts(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName) throws RemoteException;
    public void joinRotisserie(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String registrantUsername, java.lang.String rotisserieName) throws RemoteException;
    /**
     * The server-side implementation receives this int as initialDaysForResponse and forwards it
     * unchanged.
     */
    public void saveRotisserie(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String title, java.lang.String question, int numRounds, boolean useRatings, edu.harvard.law.cyber.h2o.api.RemoteUser[] users) throws RemoteException;
    /**
     * The server-side implementation receives the final int as an assignment id, not a round id,
     * and forwards it unchanged.
     */
    public void savePost(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String title, java.lang.String response, int roundId) throws RemoteException;
    /**
     * This overload limits the assignments to one round; the overload below takes no round id.
     */
    public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName, java.lang.String username, int roundId) throws RemoteException;
    public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName, java.lang.String username) throws RemoteException;
}
