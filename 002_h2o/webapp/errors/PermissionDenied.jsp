<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- global forward permissionDenied --%>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.permissionDenied"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
