<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Home page (HomepageAction): the user's projects, invitations, active resources, recent board
     threads, assignments, announcements and the projects outline. --%>
<html:html>
<head><title><bean:write name="applicationName" scope="application" ignore="true"/>: <bean:message key="page.home.title"/></title></head>
<body>
<h1><bean:write name="applicationName" scope="application" ignore="true"/></h1>
<p>Logged in as <bean:write name="edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter.userSession" property="username" scope="request" ignore="true"/>.
  <html:link page="/logout.do"><bean:message key="page.logout"/></html:link> |
  <html:link page="/user/editProfile.do">Edit profile</html:link> |
  <html:link page="/prepareFindUser.do">Find a user</html:link> |
  <html:link page="/browseProjects.do">Browse projects</html:link> |
  <html:link page="/prepareCreateProject.do">Create a project</html:link></p>

<p><h2o:notice/></p>
<html:errors/>

<logic:present name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline">
<h2>Projects outline</h2>
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline" property="html" filter="false"/>
</logic:present>

<h2>Announcements</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements">
<ul>
<logic:iterate id="announcement" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements">
  <li><bean:write name="announcement" property="text"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>My assignments</h2>
<%-- Due times in the user's time zone, as the assignment mails give them --%>
<% edu.harvard.law.cyber.h2o.directory.app.UserSession us =
       edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter.retrieveUserSession(request); %>
<logic:present name="currentSize">
<h3>Current (<bean:write name="currentSize"/>)</h3>
<ul>
<logic:iterate id="assignment" name="currentAssignmentsList" type="edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary">
  <li><html:link page="/Assignments.do" paramId="rotisserieId" paramName="assignment" paramProperty="rotisserieId"><bean:write name="assignment" property="rotisserieName"/></html:link>
    (<bean:write name="assignment" property="projectName"/>), due <%= edu.harvard.law.cyber.h2o.util.DateUtil.formatAssignmentDate(us.getTimeZone(), us.getLocale(), assignment.getGenericDueDate()) %></li>
</logic:iterate>
</ul>
<h3>Late (<bean:write name="lateSize"/>)</h3>
<ul>
<logic:iterate id="assignment" name="lateAssignmentsList" type="edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary">
  <li><html:link page="/Assignments.do" paramId="rotisserieId" paramName="assignment" paramProperty="rotisserieId"><bean:write name="assignment" property="rotisserieName"/></html:link>
    (<bean:write name="assignment" property="projectName"/>), was due <%= edu.harvard.law.cyber.h2o.util.DateUtil.formatAssignmentDate(us.getTimeZone(), us.getLocale(), assignment.getGenericDueDate()) %></li>
</logic:iterate>
</ul>
<h3>Submitted (<bean:write name="submittedSize"/>)</h3>
<ul>
<logic:iterate id="assignment" name="submittedAssignmentsList">
  <li><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="assignment" paramProperty="rotisserieId"><bean:write name="assignment" property="rotisserieName"/></html:link>
    (<bean:write name="assignment" property="projectName"/>): <bean:write name="assignment" property="postTitle"/></li>
</logic:iterate>
</ul>
</logic:present>

<h2>My projects</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-associated_projects">
<ul>
<logic:iterate id="project" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-associated_projects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link>
    (<bean:write name="project" property="affiliation" ignore="true"/>)</li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Rotisserie invitations</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-rotisserie_project_invitations">
<ul>
<logic:iterate id="invitation" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-rotisserie_project_invitations">
  <li><bean:write name="invitation" property="issuerUserName"/> invites <bean:write name="invitation" property="joinerProjectName"/>
    to the rotisserie <bean:write name="invitation" property="activityRotisserieName"/>
    of <bean:write name="invitation" property="activityRotisserieProjectName"/>:
    <html:link page="/acceptInvitation.do" paramId="requestId" paramName="invitation" paramProperty="requestId">accept</html:link>
    <html:link page="/rejectInvitation.do" paramId="requestId" paramName="invitation" paramProperty="requestId">reject</html:link></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Board thread invitations</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-board_thread_invitations">
<ul>
<logic:iterate id="invitation" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-board_thread_invitations">
  <li><bean:write name="invitation" property="issuerProjectName"/> invites <bean:write name="invitation" property="joinerProjectName"/>
    to the thread <bean:write name="invitation" property="boardThreadTitle"/>:
    <html:link page="/acceptInvitation.do" paramId="requestId" paramName="invitation" paramProperty="requestId">accept</html:link>
    <html:link page="/rejectInvitation.do" paramId="requestId" paramName="invitation" paramProperty="requestId">reject</html:link></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Active resources</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_resources">
<ul>
<logic:iterate id="resource" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_resources">
  <li><html:link page="/viewResource.do" paramId="resourceId" paramName="resource" paramProperty="resourceId"><bean:write name="resource" property="title"/></html:link>
    (<bean:write name="resource" property="projectName"/>, <bean:write name="resource" property="topicName"/>),
    due <bean:write name="resource" property="dueDate"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Recent board threads</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_board_threads">
<ul>
<logic:iterate id="thread" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-active_board_threads">
  <li><html:link page="/board/viewThread.do" paramId="rootCommentId" paramName="thread" paramProperty="rootCommentSummary.rootCommentId"><bean:write name="thread" property="rootCommentSummary.title"/></html:link>
    by <bean:write name="thread" property="rootCommentSummary.authorName"/>,
    <bean:write name="thread" property="replies"/> replies, last <bean:write name="thread" property="lastModificationDate.dateTimeString"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Other available projects</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects">
<ul>
<logic:iterate id="project" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<logic:present name="stats">
<h2>Statistics</h2>
<ul>
  <li>Users: <bean:write name="stats" property="numberOfUsers"/></li>
  <li>Projects: <bean:write name="stats" property="projects"/></li>
  <li>Rotisseries in progress: <bean:write name="stats" property="rotisseriesInProgress"/></li>
  <li>Posts: <bean:write name="stats" property="numberOfPosts"/></li>
</ul>
</logic:present>
</body>
</html:html>
