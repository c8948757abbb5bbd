<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Owner (PrepareManageOwnerAction, fixed path): manageProjectOwnerForm with owner and newOwnerList
     (users found by FindUserAction); posts projectID and ownerID, or cancel. --%>
<bean:define id="pid" name="manageProjectOwnerForm" property="projectID"/>
<% String findForward = "owner"; %>
<html:html>
<head><title><bean:message key="page.project.owner.title"/></title></head>
<body>
<h1><bean:message key="page.project.owner.title"/>: <bean:write name="manageProjectOwnerForm" property="projectName"/></h1>
<html:errors/>
<p>Owner: <bean:write name="manageProjectOwnerForm" property="owner.name"/></p>
<logic:notEmpty name="manageProjectOwnerForm" property="newOwnerList">
<html:form action="/updateOwner">
<html:hidden property="projectID"/>
<logic:iterate id="user" name="manageProjectOwnerForm" property="newOwnerList">
  <html:radio property="ownerID" idName="user" value="id"/> <bean:write name="user" property="name"/><br/>
</logic:iterate>
<html:submit value="Make Owner"/> <html:cancel/>
</html:form>
</logic:notEmpty>
<%@ include file="FindUserForm.jspf" %>
<p><html:link page='<%= "/ViewProject.do?projectID=" + pid %>'>Back to the project</html:link></p>
</body>
</html:html>
