<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Topic page (ViewTopicAction): viewTopicForm with formattedTopic, viewProjectForm, the outlines --%>
<% String contentName = "viewProjectForm";
   edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm contentForm =
       (edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm) request.getAttribute(contentName);
   boolean projectAdmin = contentForm.isViewerProjectLeader() || contentForm.isViewerProjectOwner(); %>
<html:html>
<head><title><bean:write name="viewTopicForm" property="topicName"/></title></head>
<body>
<h1><bean:write name="viewTopicForm" property="topicName"/></h1>
<p>Project: <html:link page="/ViewProject.do" paramId="projectID" paramName="viewTopicForm" paramProperty="projectId"><bean:write name="viewProjectForm" property="projectName"/></html:link></p>
<p><h2o:notice/></p>
<logic:present name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline">
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline" property="html" filter="false"/>
</logic:present>
<logic:present name="edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline">
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.CurrentProjectOutline" property="html" filter="false"/>
</logic:present>
<p><bean:write name="viewTopicForm" property="description" ignore="true"/></p>
<logic:present name="viewTopicForm" property="formattedTopic">
<bean:define id="topic" name="viewTopicForm" property="formattedTopic"/>
<%@ include file="TopicBlock.jspf" %>
</logic:present>
<p><% if (projectAdmin) { %><html:link page="/prepareEditTopic.do" paramId="topicId" paramName="viewTopicForm" paramProperty="topicId">Edit the topic</html:link> |
  <html:link page="/deleteTopic.do" paramId="topicId" paramName="viewTopicForm" paramProperty="topicId">Delete the topic</html:link> |<% } %>
  <html:link page="/">Home</html:link></p>
</body>
</html:html>
