<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Leaders' page (ViewManageProjectAction): viewProjectForm; links to the management jobs --%>
<bean:define id="pid" name="viewProjectForm" property="projectID"/>
<html:html>
<head><title><bean:message key="page.project.manage.title"/></title></head>
<body>
<h1><bean:message key="page.project.manage.title"/>: <bean:write name="viewProjectForm" property="projectName"/></h1>
<ul>
  <li><html:link page='<%= "/prepareEditProject.do?projectID=" + pid %>'>Edit the project</html:link></li>
  <li><html:link page='<%= "/manageApplicants.do?projectID=" + pid %>'>Applicants</html:link></li>
  <li><html:link page='<%= "/manageParticipants.do?projectID=" + pid %>'>Participants</html:link>
    (<bean:write name="viewProjectForm" property="projectParticipantCount"/>)</li>
  <li><html:link page='<%= "/participantPreferences.do?projectID=" + pid %>'>Participant preferences</html:link></li>
  <li><html:link page='<%= "/manageLeaders.do?projectID=" + pid %>'>Leaders</html:link></li>
  <li><html:link page='<%= "/composeProjectAnnouncement.do?projectID=" + pid %>'>Mail an announcement to the participants</html:link></li>
  <li><html:link page='<%= "/prepareCreateTopic.do?projectId=" + pid %>'>Create a topic</html:link></li>
<logic:equal name="viewProjectForm" property="viewerProjectOwner" value="true">
  <li><html:link page='<%= "/manageOwner.do?projectID=" + pid %>'>Owner</html:link></li>
  <li><html:link page='<%= "/deleteProject.do?projectID=" + pid %>'>Delete the project</html:link></li>
</logic:equal>
</ul>
<p><html:link page='<%= "/ViewProject.do?projectID=" + pid %>'>Back to the project</html:link></p>
</body>
</html:html>
