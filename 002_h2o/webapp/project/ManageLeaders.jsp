<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Leaders (PrepareManageLeaderAction, fixed path): manageProjectLeadersForm, project, projectOwnerId.
     Expel posts projectID + droppedLeader; the users found by FindUserAction (newLeaders) post newProjectLeaderIds to AddProjectLeadersAction. --%>
<bean:define id="pid" name="manageProjectLeadersForm" property="projectID"/>
<bean:define id="ownerId" name="projectOwnerId"/>
<% String findForward = "leaders"; %>
<html:html>
<head><title><bean:message key="page.project.leaders.title"/></title></head>
<body>
<h1><bean:message key="page.project.leaders.title"/>: <bean:write name="project" property="name"/></h1>
<html:errors/>
<table border="1">
<logic:iterate id="leader" name="manageProjectLeadersForm" property="projectLeaders" type="edu.harvard.law.cyber.h2o.db.orb.User">
<tr><td><bean:write name="leader" property="name"/></td>
  <td><% if (leader.getId().equals(ownerId)) { %>owner<% } else { %>
    <html:form action="/expelLeader"><input type="hidden" name="projectID" value="<%= pid %>"/><input type="hidden" name="droppedLeader" value="<%= leader.getId() %>"/><html:submit value="Expel"/></html:form>
  <% } %></td></tr>
</logic:iterate>
</table>
<logic:notEmpty name="manageProjectLeadersForm" property="newLeaders">
<h2>Add leaders</h2>
<html:form action="/addLeaders">
<html:hidden property="projectID"/>
<logic:iterate id="user" name="manageProjectLeadersForm" property="newLeaders">
  <html:multibox property="newProjectLeaderIds"><bean:write name="user" property="id"/></html:multibox> <bean:write name="user" property="name"/><br/>
</logic:iterate>
<html:submit value="Add Leaders"/>
</html:form>
</logic:notEmpty>
<%@ include file="FindUserForm.jspf" %>
<p><html:link page='<%= "/viewManageProject.do?projectID=" + pid %>'>Manage the project</html:link> |
   <html:link page='<%= "/ViewProject.do?projectID=" + pid %>'>Back to the project</html:link></p>
</body>
</html:html>
