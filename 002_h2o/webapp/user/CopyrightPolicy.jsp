<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Copyright policy (DisplayCopyrightPolicyAction, /displayCopyrightPolicy.do): re-posts every
     field of createUserForm to CreateUserAction with formAction = the pressed button's label. --%>
<html:html>
<head><title><bean:message key="page.register.policy.title"/></title></head>
<body>
<h1><bean:message key="page.register.policy.title"/></h1>
<p><h2o:notice/></p>
<p><bean:message key="page.register.policy.text"/></p>
<html:form action="/createUser">
<html:hidden property="projectID"/>
<html:hidden property="username"/>
<html:hidden property="firstName"/>
<html:hidden property="lastName"/>
<html:hidden property="emailAddress.addressString"/>
<html:hidden property="timeZone"/>
<html:hidden property="homepage.urlString"/>
<html:hidden property="city"/>
<html:hidden property="country"/>
<html:hidden property="affiliation"/>
<html:hidden property="biography"/>
<html:hidden property="firstInternetMemory"/>
<html:hidden property="recentBook"/>
<html:hidden property="coppaConfirmation"/>
<p><html:submit property="formAction" value="I Accept The Policy"/>
   <html:submit property="formAction" value="I Don't Accept The Policy"/></p>
</html:form>
</body>
</html:html>
