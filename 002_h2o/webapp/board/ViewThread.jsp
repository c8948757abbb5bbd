<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Thread (ViewBoardThreadAction): viewBoardThreadForm; thread.orderedCommentSummaries are indented by level.
     Reply links (BoardCommentTag) show when the viewer may post. --%>
<bean:define id="form" name="viewBoardThreadForm" type="edu.harvard.law.cyber.h2o.directory.ui.ViewBoardThreadForm"/>
<html:html>
<head><title><bean:write name="form" property="thread.rootCommentSummary.title"/></title></head>
<body>
<h1><bean:write name="form" property="thread.rootCommentSummary.title"/></h1>
<p>Project: <html:link page="/ViewProject.do" paramId="projectID" paramName="form" paramProperty="projectId"><bean:write name="form" property="projectName"/></html:link>
 | <html:link page="/board/viewBoard.do" paramId="topicId" paramName="form" paramProperty="topicId"><bean:message key="page.board.title"/>: <bean:write name="form" property="topicName"/></html:link>
<% if (form.isCanInvite()) { %>
 | <html:link page='<%= "/board/inviteProjects.do?projectId=" + form.getProjectId() + "&rootCommentId=" + form.getRootCommentId() %>'>Invite other projects</html:link>
<% } %></p>
<logic:iterate id="comment" name="form" property="thread.orderedCommentSummaries">
<h2o:boardComment name="comment" showAddLink="<%= form.canPost() %>"/>
</logic:iterate>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
