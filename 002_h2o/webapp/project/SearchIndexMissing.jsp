<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- SearchProjectsAction forward searchIndexMissing --%>
<html:html>
<head><title><bean:message key="page.project.search.title"/></title></head>
<body>
<h1><bean:message key="page.project.search.title"/></h1>
<p><bean:message key="page.project.search.indexMissing"/></p>
<p><html:link page="/browseProjects.do">All projects</html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
