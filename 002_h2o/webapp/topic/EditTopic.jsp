<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Edit page (PrepareEditTopicAction; input of EditTopicAction): editTopicForm; posts topicId and projectId --%>
<html:html>
<head><title><bean:message key="page.topic.edit.title"/></title></head>
<body>
<h1><bean:message key="page.topic.edit.title"/>: <bean:write name="editTopicForm" property="projectName" ignore="true"/></h1>
<html:errors/>
<html:form action="/editTopic">
<html:hidden property="topicId"/>
<html:hidden property="projectId"/>
<html:hidden property="projectName"/>
<%@ include file="TopicFields.jspf" %>
<p><html:submit value="Save Topic"/></p>
</html:form>
<p><html:link page="/ViewTopic.do" paramId="topicId" paramName="editTopicForm" paramProperty="topicId">Back to the topic</html:link></p>
</body>
</html:html>
