<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Log-in page (h2o.authenticationPath = /login.do): posts username, password, path and
     loginAttempts to LoginAction. --%>
<html:html>
<head><title><bean:write name="applicationName" scope="application" ignore="true"/>: <bean:message key="page.login.title"/></title></head>
<body>
<h1><bean:message key="page.login.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/processLogin" focus="username">
  <html:hidden property="path"/>
  <html:hidden property="loginAttempts"/>
  <p><bean:message key="page.login.username"/>: <html:text property="username"/></p>
  <p><bean:message key="page.login.password"/>: <html:password property="password" redisplay="false"/></p>
  <p><html:submit><bean:message key="page.login.submit"/></html:submit></p>
</html:form>
<p><html:link page="/register.do">Register</html:link> |
  <html:link page="/forgotPassword.do">Forgot your password?</html:link> |
  <html:link page="/">Home</html:link></p>
</body>
</html:html>
