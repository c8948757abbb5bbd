package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummary;
import edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationRequiredException;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.struts.util.ResponseUtils;

/**
 * The sidebar tree of projects and their topics. Pages read it from the request attribute named
 * after this class (or ...CurrentProjectOutline) and write {@link #getHtml()} unfiltered. The
 * current project and topic are marked; projects link to <code>projectAction?projectId=</code>,
 * topics to <code>topicAction?projectId=&amp;topicId=</code>.
 */
public class UserProjectsOutline
{
    private ArrayList projects = new ArrayList();

    /**
     * Outline of the user's own projects (owned, led, participating; none for a guest), with one
     * action for project and topic links.
     *
     * @param expandAll true lists the topics of every project, false only those of the current one
     */
    public UserProjectsOutline(UserSession userSession, Connection db, Integer projectId,
                               Integer topicId, String action, boolean expandAll)
        throws OrbException, AuthenticationRequiredException
    {
        this(userSession, db, projectId, topicId, action, action, expandAll);
    }

    /**
     * As above, with separate actions for project and topic links.
     */
    public UserProjectsOutline(UserSession userSession, Connection db, Integer projectId,
                               Integer topicId, String projectAction, String topicAction,
                               boolean expandAll)
        throws OrbException, AuthenticationRequiredException
    {
        if (!userSession.isLoggedIn()) {
            return;
        }
        ArrayList summaries = ProjectSummaryQuery.getAssociatedProjectSummaries(userSession.getUser(), db);
        for (Iterator iter = summaries.iterator(); iter.hasNext(); ) {
            ProjectSummary summary = (ProjectSummary) iter.next();
            Integer id = summary.getProjectId();
            boolean current = id.equals(projectId);
            projects.add(createProjectNode(id, summary.getName().toString(), current,
                    expandAll || current, topicId, projectAction, topicAction, db));
        }
    }

    /**
     * Outline of the current project alone, with its topics.
     */
    public UserProjectsOutline(Integer projectId, Integer topicId, String projectAction,
                               String topicAction, Connection db)
        throws OrbException
    {
        Project project = ProjectQuery.get(projectId, db);
        projects.add(createProjectNode(projectId, project.getName().toString(), true, true,
                topicId, projectAction, topicAction, db));
    }

    private static Node createProjectNode(Integer projectId, String name, boolean current,
                                          boolean withTopics, Integer topicId,
                                          String projectAction, String topicAction, Connection db)
        throws OrbException
    {
        Node node = new Node(name, projectAction + "?projectId=" + projectId, current);
        if (withTopics) {
            TopicQueryBuilder qb = new TopicQueryBuilder();
            qb.restrictProjectId(projectId);
            qb.orderByStartDate();
            for (Iterator iter = TopicQuery.getList(qb, db).iterator(); iter.hasNext(); ) {
                Topic topic = (Topic) iter.next();
                node.children.add(new Node(topic.getName().toString(),
                        topicAction + "?projectId=" + projectId + "&topicId=" + topic.getId(),
                        current && topic.getId().equals(topicId)));
            }
        }
        return node;
    }

    /**
     * Renders the tree as nested lists. The current project and topic carry class="current".
     */
    public String getHtml()
    {
        StringBuffer html = new StringBuffer();
        appendList(html, projects);
        return html.toString();
    }

    private static void appendList(StringBuffer html, ArrayList nodes)
    {
        if (nodes.isEmpty()) {
            return;
        }
        html.append("<ul class=\"outline\">");
        for (Iterator iter = nodes.iterator(); iter.hasNext(); ) {
            Node node = (Node) iter.next();
            html.append(node.current ? "<li class=\"current\">" : "<li>");
            html.append("<a href=\"").append(ResponseUtils.filter(node.link)).append("\">");
            html.append(ResponseUtils.filter(node.name)).append("</a>");
            appendList(html, node.children);
            html.append("</li>");
        }
        html.append("</ul>");
    }

    /**
     * One project or topic of the outline.
     */
    public static class Node
    {
        private String name;
        private String link;
        private boolean current;
        private ArrayList children = new ArrayList();

        Node(String name, String link, boolean current)
        {
            this.name = name;
            this.link = link;
            this.current = current;
        }
    }
}
