<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- ViewProjectAction: no such project --%>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.projectNotFound"/></p>
<p><html:link page="/browseProjects.do">All projects</html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
