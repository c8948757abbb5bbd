<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Browse (BrowseProjectsAction): ProjectSummary lists, names starting a-z and the others --%>
<html:html>
<head><title><bean:message key="page.project.browse.title"/></title></head>
<body>
<h1><bean:message key="page.project.browse.title"/></h1>
<p><html:link page="/prepareSearchProjects.do">Search projects</html:link> | <html:link page="/prepareCreateProject.do">Create a project</html:link></p>
<ul>
<logic:iterate id="project" name="edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction-alphabet_projects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link>
    (<bean:write name="project" property="affiliation" ignore="true"/>; owner <bean:write name="project" property="ownerUserName"/>)</li>
</logic:iterate>
</ul>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction-non_alphabet_projects">
<h2>Other names</h2>
<ul>
<logic:iterate id="project" name="edu.harvard.law.cyber.h2o.directory.ui.BrowseProjectsAction-non_alphabet_projects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link>
    (<bean:write name="project" property="affiliation" ignore="true"/>; owner <bean:write name="project" property="ownerUserName"/>)</li>
</logic:iterate>
</ul>
</logic:notEmpty>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
