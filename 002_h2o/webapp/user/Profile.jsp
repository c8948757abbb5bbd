<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- A user's profile (ViewUserAction, /user/profile.do?userID=): viewUserForm and postViewer
     (UserProfilePostViewer: the user's posts by project, with the user's comments). The real name and
     e-mail address show only when privacyInfoVisibleToViewer. A site administrator gets "log in as"
     (LoginAsAction, posts userID). --%>
<%@ page import="edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter" %>
<html:html>
<head><title><bean:message key="page.profile.title"/>: <bean:write name="viewUserForm" property="username"/></title></head>
<body>
<h1><bean:message key="page.profile.title"/>: <bean:write name="viewUserForm" property="username"/></h1>
<logic:equal name="viewUserForm" property="privacyInfoVisibleToViewer" value="true">
<p>Name: <bean:write name="viewUserForm" property="firstName"/> <bean:write name="viewUserForm" property="lastName"/></p>
<p>E-mail address: <bean:write name="viewUserForm" property="emailAddress.addressString"/></p>
</logic:equal>
<p>Home page: <bean:write name="viewUserForm" property="homepage.urlString" ignore="true"/></p>
<p>City: <bean:write name="viewUserForm" property="city" ignore="true"/>, country: <bean:write name="viewUserForm" property="country" ignore="true"/></p>
<p>Affiliation: <bean:write name="viewUserForm" property="affiliation" ignore="true"/></p>
<p>Biography: <bean:write name="viewUserForm" property="biography" ignore="true"/></p>
<p>First Internet memory: <bean:write name="viewUserForm" property="firstInternetMemory" ignore="true"/></p>
<p>A book read recently: <bean:write name="viewUserForm" property="recentBook" ignore="true"/></p>

<h2>Projects</h2>
<% String[][] lists = {{"leadingProjectSummaries", "Leading"}, {"currentParticipatingProjectSummaries", "Participating now"},
     {"futureParticipatingProjectSummaries", "Participating from a later date"}, {"pastParticipatingProjectSummaries", "Participated in"},
     {"pendingApplicationSummaries", "Applied to"}};
   for (int i = 0; i < lists.length; i++) { String list = lists[i][0]; %>
<logic:notEmpty name="viewUserForm" property="<%= list %>">
<h3><%= lists[i][1] %></h3>
<ul>
<logic:iterate id="project" name="viewUserForm" property="<%= list %>">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link></li>
</logic:iterate>
</ul>
</logic:notEmpty>
<% } %>

<h2>Posts and comments</h2>
<logic:iterate id="group" name="postViewer" type="edu.harvard.law.cyber.h2o.rotisserie.ui.PostGroup">
  <h3><bean:write name="group" property="title"/> (<bean:write name="group" property="count"/>)</h3>
  <logic:iterate id="post" name="group">
    <h2o:post name="post"/>
  </logic:iterate>
  <logic:notEmpty name="group" property="comments">
  <h4>Comments</h4>
  <logic:iterate id="comment" name="group" property="comments">
    <h2o:post name="comment"/>
  </logic:iterate>
  </logic:notEmpty>
</logic:iterate>

<% if (AuthenticationFilter.retrieveUserSession(request).getIsSiteAdministrator().booleanValue()) { %>
<html:form action="/loginAs"><html:hidden property="userID" name="viewUserForm"/><html:submit value="Log In As This User"/></html:form>
<% } %>
<p><html:link page="/prepareFindUser.do">Find a user</html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
