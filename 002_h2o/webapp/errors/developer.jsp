<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- ErrorAction, h2o.user.class=developer: also shows the exception and the failing URI. --%>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.message"/></p>
<logic:present name="javax.servlet.error.request_uri" scope="request">
<p>URI: <bean:write name="javax.servlet.error.request_uri" scope="request"/></p>
</logic:present>
<logic:present name="javax.servlet.error.exception" scope="request">
<pre><bean:write name="javax.servlet.error.exception" scope="request"/></pre>
</logic:present>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
