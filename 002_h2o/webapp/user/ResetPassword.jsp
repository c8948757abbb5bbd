<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Reset password (/forgotPassword.do; input of ResetPasswordAction): posts username --%>
<html:html>
<head><title><bean:message key="page.resetPassword.title"/></title></head>
<body>
<h1><bean:message key="page.resetPassword.title"/></h1>
<html:errors/>
<html:form action="/resetPassword" focus="username">
<p>User name: <html:text property="username"/></p>
<p><html:submit value="Send Me A New Password"/></p>
</html:form>
<p><html:link page="/login.do"><bean:message key="page.login.title"/></html:link></p>
</body>
</html:html>
