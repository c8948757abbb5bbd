<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Delete confirm (DeleteProjectAction "success"): deleteProjectForm, project; posts projectID and formAction --%>
<html:html>
<head><title><bean:message key="page.project.delete.title"/></title></head>
<body>
<h1><bean:message key="page.project.delete.title"/>: <bean:write name="project" property="name"/></h1>
<p>Removing the project deletes its topics, rotisseries, boards and resources.
   It has <bean:write name="deleteProjectForm" property="projectParticipantCount"/> participants.</p>
<html:form action="/deleteProject">
<html:hidden property="projectID"/>
<html:submit property="formAction" value="Remove The Project"/> <html:submit property="formAction" value="Keep The Project"/>
</html:form>
</body>
</html:html>
