<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Leaders' participants page (PrepareManageParticipantsAction): manageProjectParticipantsForm.
     Ticked users go to the confirm page (formAction "Expel Participants"); a row link expels one user. --%>
<bean:define id="pid" name="manageProjectParticipantsForm" property="projectID"/>
<html:html>
<head><title><bean:message key="page.project.manageParticipants.title"/></title></head>
<body>
<h1><bean:message key="page.project.manageParticipants.title"/>: <bean:write name="manageProjectParticipantsForm" property="projectName"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p><html:link page='<%= "/manageApplicants.do?projectID=" + pid %>'><bean:write name="manageProjectParticipantsForm" property="projectApplicantsCount"/> pending applications</html:link></p>
<html:form action="/confirmRegistrants">
<input type="hidden" name="projectID" value="<%= pid %>"/>
<table border="1">
<tr><th></th><th>Participant</th><th></th></tr>
<logic:iterate id="user" name="manageProjectParticipantsForm" property="currentParticipants" type="edu.harvard.law.cyber.h2o.db.orb.User">
<tr><td><html:multibox property="selectedRegistrantIds"><bean:write name="user" property="id"/></html:multibox></td>
  <td><html:link page="/user/profile.do" paramId="userID" paramName="user" paramProperty="id"><bean:write name="user" property="name"/></html:link>
    (<bean:write name="user" property="firstName" ignore="true"/> <bean:write name="user" property="lastName" ignore="true"/>)</td>
  <td><html:link page='<%= "/expelProjectParticipant.do?projectID=" + pid + "&userID=" + user.getId() %>'>expel</html:link></td></tr>
</logic:iterate>
</table>
<p><html:submit property="formAction" value="Expel Participants"/></p>
</html:form>
<logic:present name="manageProjectParticipantsForm" property="projectStats">
<h2>Statistics (<bean:write name="manageProjectParticipantsForm" property="projectStats.roundCount"/> rounds collected)</h2>
<table border="1">
<tr><th>User</th><th>Posts</th><th>Late posts</th></tr>
<logic:iterate id="stats" name="manageProjectParticipantsForm" property="projectStats.userStats">
<tr><td><bean:write name="stats" property="userName"/></td><td><bean:write name="stats" property="postCount"/></td><td><bean:write name="stats" property="latePostCount"/></td></tr>
</logic:iterate>
</table>
</logic:present>
<p><html:link page='<%= "/viewManageProject.do?projectID=" + pid %>'>Manage the project</html:link> |
   <html:link page='<%= "/ViewProject.do?projectID=" + pid %>'>Back to the project</html:link></p>
</body>
</html:html>
