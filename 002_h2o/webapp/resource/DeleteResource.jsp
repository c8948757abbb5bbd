<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- DeleteResourceAction "success": asks before dropping the assignment --%>
<html:html>
<head><title><bean:message key="page.resource.delete.title"/></title></head>
<body>
<h1><bean:message key="page.resource.delete.title"/></h1>
<p>Drop <b><bean:write name="resourceAssignmentForm" property="resource.title"/></b> from the topic
   <b><bean:write name="resourceAssignmentForm" property="topicName"/></b> of <b><bean:write name="resourceAssignmentForm" property="projectName"/></b>?</p>
<html:form action="/deleteResource">
<html:hidden property="resourceAssignmentId"/>
<html:submit property="formAction" value="Drop The Resource"/> <html:submit property="formAction" value="Keep The Resource"/>
</html:form>
</body>
</html:html>
