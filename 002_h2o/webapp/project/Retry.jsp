<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- input of the project actions that have no form page: shows the errors (e.g. a busy database) --%>
<html:html>
<head><title><bean:message key="page.project.retry.title"/></title></head>
<body>
<h1><bean:message key="page.project.retry.title"/></h1>
<html:errors/>
<p><bean:message key="page.project.retry.text"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
