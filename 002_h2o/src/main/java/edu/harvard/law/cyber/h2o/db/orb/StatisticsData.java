/*
 * Mutable holder for five counts filled by StatisticsDataQuery.get: rotisseries in progress,
 * users, projects, all posts and recent posts; every field starts at zero.
 */
package edu.harvard.law.cyber.h2o.db.orb;

public class StatisticsData
{
    private int rotisseriesInProgress;
    private int numberOfUsers;
    private int projects;
    private int numberOfPosts;
    /**
     * Counts posts whose submitted_date is later than the moment of the query minus seven days.
     */
    private int numberOfPosts7Days;

    public int getRotisseriesInProgress()
    {
        return rotisseriesInProgress;
    }

    public void setRotisseriesInProgress(int rotisseriesInProgress)
    {
        this.rotisseriesInProgress = rotisseriesInProgress;
    }

    public int getNumberOfUsers()
    {
        return numberOfUsers;
    }

    public void setNumberOfUsers(int numberOfUsers)
    {
        this.numberOfUsers = numberOfUsers;
    }

    public int getProjects()
    {
        return projects;
    }

    public void setProjects(int projects)
    {
        this.projects = projects;
    }

    public int getNumberOfPosts()
    {
        return numberOfPosts;
    }

    public void setNumberOfPosts(int numberOfPosts)
    {
        this.numberOfPosts = numberOfPosts;
    }

    public int getNumberOfPosts7Days()
    {
        return numberOfPosts7Days;
    }

    public void setNumberOfPosts7Days(int numberOfPosts7Days)
    {
        this.numberOfPosts7Days = numberOfPosts7Days;
    }
}
