<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Register (PrepareCreateUserAction, /register.do; input of CreateUserAction): createUserForm.
     Posts the user fields, coppaConfirmation and projectID without formAction, so the copyright
     policy page comes next. --%>
<html:html>
<head><title><bean:message key="page.register.title"/></title></head>
<body>
<h1><bean:message key="page.register.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/createUser" focus="username">
<html:hidden property="projectID"/>
<%@ include file="UserFields.jspf" %>
<p><html:checkbox property="coppaConfirmation"/> I am at least 13 years old.</p>
<p><html:submit value="Register"/></p>
</html:form>
<p><html:link page="/login.do"><bean:message key="page.login.title"/></html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
