<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Leaders' applicants page (PrepareManageApplicantsAction): manageProjectApplicantsForm, currentApplicants =
     pending UserRequestsSummary rows. Ticked applicants (user ids) go to the confirm page with the message. --%>
<bean:define id="pid" name="manageProjectApplicantsForm" property="projectID"/>
<html:html>
<head><title><bean:message key="page.project.manageApplicants.title"/></title></head>
<body>
<h1><bean:message key="page.project.manageApplicants.title"/>: <bean:write name="manageProjectApplicantsForm" property="projectName"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p><html:link page='<%= "/manageParticipants.do?projectID=" + pid %>'><bean:write name="manageProjectApplicantsForm" property="projectParticipantsCount"/> participants</html:link></p>
<html:form action="/confirmRegistrants">
<input type="hidden" name="projectID" value="<%= pid %>"/>
<table border="1">
<tr><th></th><th>Applicant</th><th>Applied</th><th></th></tr>
<logic:iterate id="applicant" name="manageProjectApplicantsForm" property="currentApplicants">
<tr><td><html:multibox property="selectedRegistrantIds"><bean:write name="applicant" property="joinerUserId"/></html:multibox></td>
  <td><html:link page="/user/profile.do" paramId="userID" paramName="applicant" paramProperty="joinerUserId"><bean:write name="applicant" property="joinerUserName"/></html:link></td>
  <td><bean:write name="applicant" property="requestDate"/></td>
  <td><html:link page="/rejectProjectApplication.do" paramId="requestId" paramName="applicant" paramProperty="requestId">reject</html:link></td></tr>
</logic:iterate>
</table>
<p>Message to the applicants (the reason, when rejecting):<br/><html:textarea property="messageText" rows="4" cols="70"/></p>
<p><html:submit property="formAction" value="Accept Applicants"/> <html:submit property="formAction" value="Reject Applicants"/></p>
</html:form>
<p><html:link page='<%= "/ViewProject.do?projectID=" + pid %>'>Back to the project</html:link></p>
</body>
</html:html>
