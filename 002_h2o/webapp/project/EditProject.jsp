<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Edit page (PrepareEditProjectAction; input of EditProjectAction): editProjectForm, request scope.
     Posts projectID and oldLicenseType, and no formAction. --%>
<html:html>
<head><title><bean:message key="page.project.edit.title"/></title></head>
<body>
<h1><bean:message key="page.project.edit.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/editProject">
<html:hidden property="projectID"/>
<html:hidden property="oldLicenseType"/>
<%@ include file="ProjectFields.jspf" %>
<p><html:submit value="Save Project"/></p>
</html:form>
<p><html:link page="/ViewProject.do" paramId="projectID" paramName="editProjectForm" paramProperty="projectID">Back to the project</html:link></p>
</body>
</html:html>
