<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Message board of a topic (ViewBoardAction): viewBoardForm with the leaders' and the participants' threads --%>
<bean:define id="topicId" name="viewBoardForm" property="topicId"/>
<html:html>
<head><title><bean:message key="page.board.title"/>: <bean:write name="viewBoardForm" property="topicName"/></title></head>
<body>
<h1><bean:message key="page.board.title"/>: <bean:write name="viewBoardForm" property="topicName"/></h1>
<p>Project: <html:link page="/ViewProject.do" paramId="projectID" paramName="viewBoardForm" paramProperty="projectId"><bean:write name="viewBoardForm" property="projectName"/></html:link>
 | <html:link page='<%= "/ViewTopic.do?topicId=" + topicId %>'>Topic</html:link>
<logic:equal name="viewBoardForm" property="canStartThread" value="true">
 | <html:link page='<%= "/board/addComment.do?topicId=" + topicId %>'>Start a thread</html:link>
</logic:equal>
<% if (((edu.harvard.law.cyber.h2o.directory.ui.ViewBoardForm) request.getAttribute("viewBoardForm")).isViewerProjectLeader()
       || ((edu.harvard.law.cyber.h2o.directory.ui.ViewBoardForm) request.getAttribute("viewBoardForm")).isViewerProjectOwner()) { %>
 | <html:link page='<%= "/prepareEditTopic.do?topicId=" + topicId %>'>Edit the topic</html:link>
 | <html:link page='<%= "/deleteTopic.do?topicId=" + topicId %>'>Delete the topic</html:link>
<% } %></p>
<h2><bean:message key="page.board.leaderThreads"/></h2>
<% String threads = "leaderThreadIterator"; %>
<%@ include file="ThreadList.jspf" %>
<h2><bean:message key="page.board.participantThreads"/></h2>
<% threads = "participantThreadIterator"; %>
<%@ include file="ThreadList.jspf" %>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
