<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Confirm (PrepareConfirmUserRegistrationAction, /confirm.do, the e-mailed link; input of
     ConfirmUserRegistrationAction): confirmUserRegistrationForm. Posts username, confirmationKey,
     newPassword, verifyNewPassword and projectID. --%>
<html:html>
<head><title><bean:message key="page.confirm.title"/></title></head>
<body>
<h1><bean:message key="page.confirm.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/confirmUser">
<html:hidden property="projectID"/>
<p>User name: <html:text property="username"/></p>
<p>Confirmation key (from the e-mail): <html:text property="confirmationKey"/></p>
<p>New password: <html:password property="newPassword" redisplay="false"/></p>
<p>New password again: <html:password property="verifyNewPassword" redisplay="false"/></p>
<p><html:submit value="Set Password"/></p>
</html:form>
</body>
</html:html>
