<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- ErrorAction, h2o.user.class=user --%>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.message"/></p>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
