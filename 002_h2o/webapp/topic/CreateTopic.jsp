<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Create page (PrepareCreateTopicAction; input of CreateTopicAction): createTopicForm. It re-posts
     the incoming serialized(...) fields, the resource loop that JumpResourceAction started. --%>
<html:html>
<head><title><bean:message key="page.topic.create.title"/></title></head>
<body>
<h1><bean:message key="page.topic.create.title"/>: <bean:write name="createTopicForm" property="projectName" ignore="true"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/createTopic">
<html:hidden property="projectId"/>
<html:hidden property="projectName"/>
<logic:iterate id="entry" name="createTopicForm" property="serializedMap">
<input type="hidden" name="serialized(<bean:write name="entry" property="key"/>)" value="<bean:write name="entry" property="value"/>"/>
</logic:iterate>
<%@ include file="TopicFields.jspf" %>
<p><html:submit value="Create Topic"/></p>
</html:form>
<p><html:link page="/ViewProject.do" paramId="projectID" paramName="createTopicForm" paramProperty="projectId">Back to the project</html:link></p>
</body>
</html:html>
