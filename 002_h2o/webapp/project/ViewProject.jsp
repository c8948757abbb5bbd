<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Project page (ViewProjectAction): viewProjectForm, the outlines, similarProjects, similarRotisseries --%>
<bean:define id="pid" name="viewProjectForm" property="projectID"/>
<% String contentName = "viewProjectForm";
   edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm contentForm =
       (edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm) request.getAttribute(contentName);
   boolean projectAdmin = contentForm.isViewerProjectLeader() || contentForm.isViewerProjectOwner(); %>
<html:html>
<head><title><bean:write name="viewProjectForm" property="projectName"/></title></head>
<body>
<h1><bean:write name="viewProjectForm" property="projectName"/></h1>
<p><h2o:notice/></p>
<html:errors/>

<logic:present name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline">
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline" property="html" filter="false"/>
</logic:present>
<logic:present name="edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline">
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline" property="html" filter="false"/>
</logic:present>

<p><bean:write name="viewProjectForm" property="description" ignore="true"/></p>
<p>Affiliation: <bean:write name="viewProjectForm" property="affiliation" ignore="true"/>.
   Keywords: <bean:write name="viewProjectForm" property="keywords" ignore="true"/>.
   From <bean:write name="viewProjectForm" property="startDate.dateString"/> to <bean:write name="viewProjectForm" property="endDate.dateString" ignore="true"/>,
   registration until <bean:write name="viewProjectForm" property="registrationDeadline.dateString" ignore="true"/>.
   Licence: <bean:write name="viewProjectForm" property="licenseType" ignore="true"/>.</p>
<p>Leaders:
<logic:iterate id="leader" name="viewProjectForm" property="projectLeaders">
  <html:link page="/user/profile.do" paramId="userID" paramName="leader" paramProperty="id"><bean:write name="leader" property="name"/></html:link>
</logic:iterate>.
   <html:link page='<%= "/projectParticipants.do?projectID=" + pid %>'><bean:write name="viewProjectForm" property="projectParticipantCount"/> participants</html:link></p>

<p>
<logic:equal name="viewProjectForm" property="viewerProjectParticipant" value="true">
  <html:link page='<%= "/dropProject.do?projectId=" + pid %>'>Leave the project</html:link> |
</logic:equal>
<logic:equal name="viewProjectForm" property="viewerProjectParticipant" value="false">
<logic:equal name="viewProjectForm" property="viewerProjectLeader" value="false">
<logic:equal name="viewProjectForm" property="viewerProjectOwner" value="false">
<logic:notEqual name="viewProjectForm" property="projectRegistration" value="<%= edu.harvard.law.cyber.h2o.db.orb.Project.PROJECT_REGISTRATION_CLOSE.toString() %>">
  <html:link page='<%= "/JoinProject.do?projectID=" + pid %>'>Join the project</html:link> |
</logic:notEqual>
</logic:equal>
</logic:equal>
</logic:equal>
<logic:equal name="viewProjectForm" property="viewerProjectLeader" value="true">
  <html:link page='<%= "/viewManageProject.do?projectID=" + pid %>'>Manage the project</html:link> |
  <html:link page='<%= "/prepareCreateTopic.do?projectId=" + pid %>'>Create a topic</html:link> |
</logic:equal>
<logic:equal name="viewProjectForm" property="viewerProjectOwner" value="true">
  <html:link page='<%= "/viewManageProject.do?projectID=" + pid %>'>Manage the project</html:link> |
  <html:link page='<%= "/prepareCreateTopic.do?projectId=" + pid %>'>Create a topic</html:link> |
</logic:equal>
  <html:link page="/browseProjects.do">All projects</html:link> |
  <html:link page="/prepareSearchResources.do">Search resources</html:link>
</p>

<h2>Topics</h2>
<logic:iterate id="topic" name="viewProjectForm" property="projectFormattedTopics">
<h3><html:link page="/ViewTopic.do" paramId="topicId" paramName="topic" paramProperty="topicId"><bean:write name="topic" property="name"/></html:link></h3>
<%@ include file="TopicBlock.jspf" %>
</logic:iterate>

<logic:present name="viewProjectForm" property="activeFormattedTopic">
<h2>Current activity</h2>
<bean:define id="topic" name="viewProjectForm" property="activeFormattedTopic"/>
<%@ include file="TopicBlock.jspf" %>
</logic:present>

<logic:notEmpty name="viewProjectForm" property="otherProjectsRotisseriesInfo">
<h2>Rotisseries of other projects</h2>
<ul>
<logic:iterate id="rot" name="viewProjectForm" property="otherProjectsRotisseriesInfo">
  <li><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="rot" paramProperty="rotisserieId"><bean:write name="rot" property="rotisserieName"/></html:link>
    <bean:write name="rot" property="statusString" ignore="true"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<% edu.harvard.law.cyber.h2o.directory.ui.BoardThreadIterator outside =
    ((edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm) request.getAttribute("viewProjectForm")).getOutsideBoardDiscussions();
   if (outside != null && outside.size() > 0) { %>
<h2>Board discussions with other projects</h2>
<ul>
<logic:iterate id="thread" name="viewProjectForm" property="outsideBoardDiscussions">
  <li><html:link page="/board/viewThread.do" paramId="rootCommentId" paramName="thread" paramProperty="rootCommentSummary.rootCommentId"><bean:write name="thread" property="rootCommentSummary.title"/></html:link></li>
</logic:iterate>
</ul>
<% } %>

<logic:notEmpty name="viewProjectForm" property="interestingThreads">
<h2>Interesting threads</h2>
<ul>
<logic:iterate id="thread" name="viewProjectForm" property="interestingThreads">
  <li><html:link page="/viewThread.do" paramId="postId" paramName="thread" paramProperty="rootPostId"><bean:write name="thread" property="title"/></html:link></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<logic:present name="similarProjects">
<h2>Similar projects</h2>
<ul>
<logic:iterate id="project" name="similarProjects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link></li>
</logic:iterate>
</ul>
</logic:present>
<logic:present name="similarRotisseries">
<h2>Similar rotisseries</h2>
<ul>
<logic:iterate id="rot" name="similarRotisseries">
  <li><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="rot" paramProperty="rotisserieId"><bean:write name="rot" property="name"/></html:link>
    (<bean:write name="rot" property="projectName"/>)</li>
</logic:iterate>
</ul>
</logic:present>

<p><html:link page="/">Home</html:link> | <html:link page="/feedback.do">Feedback</html:link></p>
</body>
</html:html>
