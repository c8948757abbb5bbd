<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Participants (PrepareViewParticipantsAction, fixed path): projectParticipantsForm, currentParticipants = Users --%>
<html:html>
<head><title><bean:message key="page.project.participants.title"/></title></head>
<body>
<h1><bean:message key="page.project.participants.title"/>: <bean:write name="projectParticipantsForm" property="projectName"/></h1>
<ul>
<logic:iterate id="user" name="projectParticipantsForm" property="currentParticipants">
  <li><html:link page="/user/profile.do" paramId="userID" paramName="user" paramProperty="id"><bean:write name="user" property="name"/></html:link></li>
</logic:iterate>
</ul>
<p><html:link page="/manageParticipants.do" paramId="projectID" paramName="projectParticipantsForm" paramProperty="projectID">Manage participants</html:link> (leaders) |
   <html:link page="/ViewProject.do" paramId="projectID" paramName="projectParticipantsForm" paramProperty="projectID">Back to the project</html:link></p>
</body>
</html:html>
