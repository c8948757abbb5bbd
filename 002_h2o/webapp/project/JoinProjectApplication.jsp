<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Application page (PrepareProjectRegistrationAction, fixed path): registerProjectForm (projectID, name); posts projectID and message --%>
<html:html>
<head><title><bean:message key="page.project.apply.title"/></title></head>
<body>
<h1><bean:message key="page.project.apply.title"/>: <bean:write name="registerProjectForm" property="name"/></h1>
<html:errors/>
<p>This project takes participants by application.</p>
<html:form action="/applyToProject">
<html:hidden property="projectID"/>
<p>Message:<br/><html:textarea property="message" rows="5" cols="70"/></p>
<p><html:submit value="Apply"/></p>
</html:form>
<p><html:link page="/ViewProject.do" paramId="projectID" paramName="registerProjectForm" paramProperty="projectID">Back to the project</html:link></p>
</body>
</html:html>
