<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- input of the rotisserie actions that have no form page: shows the errors (e.g. a busy database) --%>
<html:html>
<head><title><bean:message key="page.rotisserie.retry.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.retry.title"/></h1>
<html:errors/>
<p><bean:message key="page.rotisserie.retry.text"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
