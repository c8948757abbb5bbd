<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- HttpSessionError (AuthenticationFilter): the create/edit form is no longer in the HTTP session --%>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.noSession"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
