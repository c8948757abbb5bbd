/*
 * Sorts rotisseries and resource assignments into past, active and upcoming lists. The lists come
 * from queries bounded by a window from pastWindow milliseconds before now to upcomingWindow
 * milliseconds after. The six lists start null. clearData must run before loadResources or
 * loadRotisseries, which only append, and before the getCurrent getters, which concatenate the
 * three lists of one kind. Rotisseries from four queries are merged into a map keyed by ID, so
 * each appears once, then filtered by topic and classified. The static isResourceCurrent and
 * isRotisserieCurrent test single dates against windows built around those dates and never touch
 * the lists.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.db.orb.RoundQuery;
import edu.harvard.law.cyber.h2o.db.orb.RoundQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Utility class for computing and retrieving rotisserie and resource status
 * information.
 */
public abstract class ContentStatus {
    /**
     * Milliseconds. start() subtracts this from the current time to give the lower bound of every
     * query.
     */
    protected long pastWindow = 0;

    /**
     * Milliseconds. finish() adds this to the current time to give the upper bound of every query.
     */
    protected long upcomingWindow = 0;

    /**
     * Each of the six lists stays null until clearData assigns it, so these getters return null
     * before then.
     */
    private ArrayList pastRotisseries;

    private ArrayList pastResources;

    private ArrayList activeRotisseries;

    private ArrayList activeResources;

    private ArrayList upcomingRotisseries;

    private ArrayList upcomingResources;

    public ContentStatus(long pastWindow, long upcomingWindow) {
        this.pastWindow = pastWindow;
        this.upcomingWindow = upcomingWindow;
    }

    public ArrayList getPastRotisseries() {
        return pastRotisseries;
    }

    public ArrayList getPastResources() {
        return pastResources;
    }

    public ArrayList getActiveRotisseries() {
        return activeRotisseries;
    }

    public ArrayList getActiveResources() {
        return activeResources;
    }

    public ArrayList getUpcomingRotisseries() {
        return upcomingRotisseries;
    }

    public ArrayList getUpcomingResources() {
        return upcomingResources;
    }

    /**
     * Returns a new list each call, ordered past, active, then upcoming. It throws
     * NullPointerException if clearData has not run.
     */
    public ArrayList getCurrentRotisseries() {
        ArrayList currentRotisseries = new ArrayList();
        currentRotisseries.addAll(pastRotisseries);
        currentRotisseries.addAll(activeRotisseries);
        currentRotisseries.addAll(upcomingRotisseries);
        return currentRotisseries;
    }

    public ArrayList getCurrentResources() {
        ArrayList currentResources = new ArrayList();
        currentResources.addAll(pastResources);
        currentResources.addAll(activeResources);
        currentResources.addAll(upcomingResources);
        return currentResources;
    }

    /**
     * Determines if a resource should be considered current.
     */
    public static boolean isResourceCurrent(Date dueDate, long pastWindow,
            long upcomingWindow) {
        // A missing due date is never current.
        if (dueDate == null) {
            return false;
        }

        Date now = new Date();
        // Both bounds are strict. Example: a due date at noon, with pastWindow one day and
        // upcomingWindow two days, gives true from noon the day before until noon two days after.
        // At exactly either bound the result is false.
        if (now.after(new Date(dueDate.getTime() - pastWindow))
                && now.before(new Date(dueDate.getTime() + upcomingWindow))) {
            return true;
        }

        return false;
    }

    /**
     * Determines if a rotisserie should be considered current.
     */
    public static boolean isRotisserieCurrent(Date startDate,
            boolean useRatingsOrComments, Date lastRoundDueDate,
            Date finalRatingsDueDate, boolean isCompleted, long pastWindow,
            long upcomingWindow) {
        // startDate must be non-null, as must whichever of finalRatingsDueDate or lastRoundDueDate
        // the flag selects, since getTime is called on it. The unselected date may be null.
        Date now = new Date();

        if (now.after(new Date(startDate.getTime() - pastWindow))
                && now.before(new Date(startDate.getTime() + upcomingWindow))) {
            return true;
        }

        // The flag picks the end date to test: the final ratings date when ratings or comments are
        // used, otherwise the last round's due date.
        if (useRatingsOrComments) {
            if (now.after(new Date(finalRatingsDueDate.getTime() - pastWindow))
                    && now.before(new Date(finalRatingsDueDate.getTime()
                            + upcomingWindow))) {
                return true;
            }
        } else {
            if (now.after(new Date(lastRoundDueDate.getTime() - pastWindow))
                    && now.before(new Date(lastRoundDueDate.getTime()
                            + upcomingWindow))) {
                return true;
            }
        }

        // Fallback for a rotisserie that has started and is not completed, however long ago its
        // start lies.
        if (now.after(startDate) && !isCompleted) {
            return true;
        }

        return false;
    }

    /**
     * Resets all data in the object.
     */
    protected void clearData() {
        // Assigning new lists instead of clearing the old ones means lists handed out by earlier
        // getter calls keep their contents.
        pastRotisseries = new ArrayList();
        activeRotisseries = new ArrayList();
        upcomingRotisseries = new ArrayList();

        pastResources = new ArrayList();
        activeResources = new ArrayList();
        upcomingResources = new ArrayList();
    }

    protected void loadResources(Integer topicId, Connection db)
            throws OrbException {

        // Get all resource assignments limited to the time window and topic
        ResourceAssignmentQueryBuilder qb = new ResourceAssignmentQueryBuilder();

        // A null topic leaves assignments from every topic in the query.
        if (topicId != null) {
            qb.restrictTopicId(topicId);
        }

        // Both bounds are strict. start() and finish() each read the clock separately.
        qb.restrictDueDate(">", start());
        qb.restrictDueDate("<", finish());
        qb.orderByDueDate();

        // today and now are captured once before the loop, so every assignment is compared against
        // the same moment. resourceCalendar is reused for each assignment.
        Calendar today = Calendar.getInstance();

        Date now = new Date();
        Calendar resourceCalendar = Calendar.getInstance();

        ArrayList resourceAssignments = ResourceAssignmentQuery.getList(qb, db);
        Iterator iter = resourceAssignments.iterator();
        while (iter.hasNext()) {
            ResourceAssignment ra = (ResourceAssignment) iter.next();

            resourceCalendar.setTime(ra.getDueDate());
            // A due date on today's calendar day, in the default time zone, counts as active even
            // if its time has passed. Example: due 09:00 today with now at 15:00 is active, not
            // past; due 09:00 tomorrow is upcoming.
            if (today.get(Calendar.DAY_OF_MONTH) == resourceCalendar
                    .get(Calendar.DAY_OF_MONTH)
                    && today.get(Calendar.MONTH) == resourceCalendar
                            .get(Calendar.MONTH)
                    && today.get(Calendar.YEAR) == resourceCalendar
                            .get(Calendar.YEAR)) {

                activeResources.add(ra);
            } else {
                // The comparison is strict, so an assignment due at exactly now lands in upcoming.
                if (now.after(ra.getDueDate())) {
                    pastResources.add(ra);
                } else {
                    upcomingResources.add(ra);
                }
            }
        }
    }

    protected void loadRotisseries(Integer topicId, Connection db)
            throws OrbException {

        // Get all rotisseries with start dates inside the specified time window
        HashMap rotisserieMap = new HashMap();
        Date now = new Date();

        RotisserieQueryBuilder rqb = new RotisserieQueryBuilder();

        rqb.restrictStartDate(">", start());
        rqb.restrictStartDate("<", finish());
        rqb.orderByStartDate();

        // The first query fills the map. Each later merge keeps whichever copy of a rotisserie
        // arrived first.
        addRotisseriesToMap(rotisserieMap, RotisserieQuery.getList(rqb, db));

        // Get all rotisseries with round schedules inside the specified time
        // window
        RoundQueryBuilder qb = new RoundQueryBuilder();

        qb.restrictDueDate(">", start());
        qb.restrictDueDate("<", finish());
        qb.orderByDueDate();

        // Rounds are not stored. Only their parent rotisseries are added to the map.
        addRoundsToMap(rotisserieMap, RoundQuery.getList(qb, db), db);

        // Get all rotisseries with final rating dates inside the specified time
        // window,
        // but only for those with ratings or comments enabled
        rqb = new RotisserieQueryBuilder();

        rqb.restrictUseRatings(Boolean.TRUE);
        rqb.restrictUseComments(Boolean.TRUE);
        // or() follows the ratings and comments restrictions, joining them as alternatives before
        // the final-rating date bounds are applied.
        rqb.or();
        rqb.restrictFinalRatingDate(">", start());
        rqb.restrictFinalRatingDate("<", finish());
        rqb.orderByFinalRatingDate();

        addRotisseriesToMap(rotisserieMap, RotisserieQuery.getList(rqb, db));

        // Get all rotisseries with start dates before the window and not
        // completed
        rqb = new RotisserieQueryBuilder();

        rqb.restrictStartDate("<", start());
        rqb.restrictCompleted(null);
        // In SQL, a null column fails a <> comparison. The separate null restriction, joined by
        // or(), keeps rotisseries with an unset completed flag.
        rqb.restrictCompleted("<>", Boolean.TRUE);
        rqb.or();

        addRotisseriesToMap(rotisserieMap, RotisserieQuery.getList(rqb, db));

        // Filter out all off-topic rotisseries
        if (topicId != null) {
            // The keys are copied first so that removing entries from the map during iteration
            // cannot cause ConcurrentModificationException. Every rotisserie needs a non-null
            // topic ID here.
            ArrayList keys = new ArrayList(rotisserieMap.keySet());

            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Integer rotisserieId = (Integer) iter.next();
                Rotisserie rot = (Rotisserie) rotisserieMap.get(rotisserieId);
                if (!rot.getTopicId().equals(topicId)) {
                    rotisserieMap.remove(rotisserieId);
                }
            }
        }

        // Now sort all remaining rotisseries into past, active and upcoming
        // lists
        Iterator iter = rotisserieMap.keySet().iterator();
        // HashMap iteration order is unspecified, so the date ordering requested in the queries is
        // not kept in the resulting lists.
        while (iter.hasNext()) {
            Integer rotisserieId = (Integer) iter.next();
            Rotisserie rot = (Rotisserie) rotisserieMap.get(rotisserieId);

            // Completion outranks dates. The null check guards the unboxing of getCompleted().
            if (rot.getCompleted() != null && rot.getCompleted()) {
                pastRotisseries.add(rot);
            } else {
                // A start exactly at now, or earlier, counts as active.
                if (rot.getStartDate().after(now)) {
                    upcomingRotisseries.add(rot);
                } else {
                    activeRotisseries.add(rot);
                }
            }
        }
    }

    /**
     * Merges the contents of rotList into rotisserieMap.
     */
    private void addRotisseriesToMap(HashMap rotisserieMap, ArrayList rotList) {

        Iterator iter = rotList.iterator();
        while (iter.hasNext()) {
            Rotisserie rot = (Rotisserie) iter.next();
            // If the ID is already present, the existing entry is left in place.
            if (!rotisserieMap.containsKey(rot.getId())) {
                rotisserieMap.put(rot.getId(), rot);
            }
        }
    }

    /**
     * Merges the parent rotisseries of each round in roundList into
     * rotisserieMap.
     */
    private void addRoundsToMap(HashMap rotisserieMap, ArrayList roundList,
            Connection db) throws OrbException {

        Iterator iter = roundList.iterator();
        while (iter.hasNext()) {
            Round rnd = (Round) iter.next();
            // The parent is fetched only when its ID is missing, so rounds sharing a rotisserie
            // cause one lookup. The entry is keyed by the fetched rotisserie's own ID.
            if (!rotisserieMap.containsKey(rnd.getRotisserieId())) {
                Rotisserie rot = RotisserieQuery.get(rnd.getRotisserieId(), db);
                rotisserieMap.put(rot.getId(), rot);
            }
        }
    }

    private Date start() {
        // Each call reads the clock afresh, so bounds in different queries come from slightly
        // different instants.
        return new Date(now() - pastWindow);
    }

    private Date finish() {
        return new Date(now() + upcomingWindow);
    }

    private long now() {
        return System.currentTimeMillis();
    }
}
