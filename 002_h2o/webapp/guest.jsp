<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Guest page (GuestPageAction): announcements, available projects, statistics. --%>
<html:html>
<head><title><bean:write name="applicationName" scope="application" ignore="true"/>: <bean:message key="page.guest.title"/></title></head>
<body>
<h1><bean:write name="applicationName" scope="application" ignore="true"/></h1>
<p><html:link page="/login.do"><bean:message key="page.login.title"/></html:link></p>

<p><h2o:notice/></p>
<html:errors/>

<h2>Announcements</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements">
<ul>
<logic:iterate id="announcement" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-announcements">
  <li><bean:write name="announcement" property="text"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>

<h2>Available projects</h2>
<logic:notEmpty name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects">
<ul>
<logic:iterate id="project" name="edu.harvard.law.cyber.h2o.directory.ui.HomepageAction-available_projects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link>
    (<bean:write name="project" property="affiliation" ignore="true"/>; led by <bean:write name="project" property="ownerUserName"/>)</li>
</logic:iterate>
</ul>
</logic:notEmpty>

<logic:present name="stats">
<h2>Statistics</h2>
<ul>
  <li>Users: <bean:write name="stats" property="numberOfUsers"/></li>
  <li>Projects: <bean:write name="stats" property="projects"/></li>
  <li>Rotisseries in progress: <bean:write name="stats" property="rotisseriesInProgress"/></li>
  <li>Posts: <bean:write name="stats" property="numberOfPosts"/></li>
</ul>
</logic:present>
</body>
</html:html>
