<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Leave confirm (DropProjectAction "success"): project; dropProjectForm posts projectId and formAction --%>
<html:html>
<head><title><bean:message key="page.project.drop.title"/></title></head>
<body>
<h1><bean:message key="page.project.drop.title"/>: <bean:write name="project" property="name"/></h1>
<p>Do you want to leave this project?</p>
<html:form action="/dropProject">
<html:hidden property="projectId"/>
<html:submit property="formAction" value="Leave Project"/> <html:submit property="formAction" value="Stay In Project"/>
</html:form>
</body>
</html:html>
