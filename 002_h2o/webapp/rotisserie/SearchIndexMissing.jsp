<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- SearchPostsAction forward searchIndexMissing --%>
<html:html>
<head><title><bean:message key="page.rotisserie.search.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.search.title"/></h1>
<p><bean:message key="page.rotisserie.search.indexMissing"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
