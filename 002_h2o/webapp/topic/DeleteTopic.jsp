<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Delete confirm (DeleteTopicAction "success"): formattedTopic; posts topicId and formAction --%>
<html:html>
<head><title><bean:message key="page.topic.delete.title"/></title></head>
<body>
<h1><bean:message key="page.topic.delete.title"/>: <bean:write name="formattedTopic" property="name"/></h1>
<p>Starts <bean:write name="formattedTopic" property="startDateString"/><logic:notEmpty name="formattedTopic" property="endDateString">, ends <bean:write name="formattedTopic" property="endDateString"/></logic:notEmpty>.</p>
<p><bean:message key="page.topic.delete.text"/></p>
<html:form action="/deleteTopic">
<html:hidden property="topicId"/>
<html:submit property="formAction" value="Delete Topic"/> <html:submit property="formAction" value="Keep Topic"/>
</html:form>
</body>
</html:html>
