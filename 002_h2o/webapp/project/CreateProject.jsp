<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Create page (PrepareCreateProjectAction; input of CreateProjectAction): createProjectForm, request scope.
     It posts no formAction, so CreateProjectAction shows the licence page next. --%>
<html:html>
<head><title><bean:message key="page.project.create.title"/></title></head>
<body>
<h1><bean:message key="page.project.create.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/createProject">
<%@ include file="ProjectFields.jspf" %>
<p><html:submit value="Create Project"/></p>
</html:form>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
