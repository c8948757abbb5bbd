<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Licence page for a changed licence (EditProjectLicenseAgreementAction "success"): editProjectForm with CCUrl --%>
<% String formName = "editProjectForm"; %>
<html:html>
<head><title><bean:message key="page.project.license.title"/></title></head>
<body>
<h1><bean:message key="page.project.license.title"/></h1>
<p><h2o:notice/></p>
<%@ include file="LicenseText.jspf" %>
<html:form action="/editProject">
<html:hidden property="projectID"/>
<html:hidden property="oldLicenseType"/>
<%@ include file="ProjectHidden.jspf" %>
<html:submit property="formAction" value="Yes"/> <html:submit property="formAction" value="No"/>
</html:form>
</body>
</html:html>
