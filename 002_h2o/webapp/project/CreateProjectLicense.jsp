<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Licence page (DisplayProjectLicenseAgreementAction): createProjectForm with CCUrl; re-posts every field --%>
<% String formName = "createProjectForm"; %>
<html:html>
<head><title><bean:message key="page.project.license.title"/></title></head>
<body>
<h1><bean:message key="page.project.license.title"/></h1>
<p><h2o:notice/></p>
<%@ include file="LicenseText.jspf" %>
<html:form action="/createProject">
<%@ include file="ProjectHidden.jspf" %>
<html:submit property="formAction" value="Yes"/> <html:submit property="formAction" value="No"/>
</html:form>
</body>
</html:html>
