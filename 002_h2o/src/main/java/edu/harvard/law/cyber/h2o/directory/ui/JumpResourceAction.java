/*
 * Starts resource creation by sending the user to topic creation first. It resolves the project
 * from the form's topic or, failing that, from its project ID, and serializes the whole form into
 * a map under "CreateResourceLoop". It then redirects to the topic form with a warning notice
 * naming the project, carrying the serialized map along.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.Topic;
import edu.harvard.law.cyber.h2o.db.orb.TopicQuery;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.BeanSerializer;
import edu.harvard.law.cyber.h2o.util.DatabaseAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class JumpResourceAction extends DatabaseAction {

	public JumpResourceAction() {
		super();
	}

	public ActionForward performDatabaseAction(Connection db,
			ActionMapping actionMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, OrbException, ServletException {
		
		ResourceAssignmentForm assignmentForm = (ResourceAssignmentForm)form;
		/*
		 * This action redirects to topic creation to prepare for resource creation
		 */
		// A project without topics has no topic to name: its id comes with the form.
		Integer projectId = assignmentForm.getProjectId();
		// A positive topic ID wins: for topic 7 the project is that topic's project, while a null
		// or 0 topic keeps the form's own project ID.
		if (assignmentForm.getTopicId() != null && assignmentForm.getTopicId().intValue() > 0) {
			Topic assignmentTopic = TopicQuery.get(assignmentForm.getTopicId(), db);
			projectId = assignmentTopic.getProjectId();
		}
		Project assignmentProject = ProjectQuery.get(projectId,db);
		
		HashMap serializedMap = assignmentForm.getSerializedMap();
		BeanSerializer.writeMap(serializedMap, "CreateResourceLoop", assignmentForm);

		// The project name is URL-encoded as the notice's _0 argument; URLEncoder.encode without a
		// charset uses the platform default encoding.
		final String handoffTarget = "/prepareCreateTopic.do?projectId=" + assignmentProject.getId() 
		+"&notice=notice.resourceCreateTopic" +
		"&noticeStyleClass=formwarning&_0="+URLEncoder.encode(assignmentProject.getName().toString());
		return BeanSerializer.createForward(handoffTarget,serializedMap,true);
	}

}
