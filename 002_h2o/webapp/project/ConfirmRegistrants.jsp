<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Confirm page (PrepareConfirmRegistrantsAction forwards "Accept Applicants", "Reject Applicants",
     "Expel Participants"): confirmRegistrantsForm with projectName and selectedRegistrants (Users).
     Re-posts projectID, messageText and the ids; the button is the label or Cancel. --%>
<bean:define id="label" name="confirmRegistrantsForm" property="formAction" type="java.lang.String"/>
<%
  String target = "Accept Applicants".equals(label) ? "/confirmAcceptApplicants"
      : "Reject Applicants".equals(label) ? "/confirmRejectApplicants" : "/confirmExpelParticipants";
%>
<html:html>
<head><title><bean:message key="page.project.confirm.title"/></title></head>
<body>
<h1><bean:write name="label"/>: <bean:write name="confirmRegistrantsForm" property="projectName"/></h1>
<html:errors/>
<ul>
<logic:iterate id="user" name="confirmRegistrantsForm" property="selectedRegistrants">
  <li><bean:write name="user" property="name"/></li>
</logic:iterate>
</ul>
<logic:notEmpty name="confirmRegistrantsForm" property="messageText">
<p>Message: <bean:write name="confirmRegistrantsForm" property="messageText"/></p>
</logic:notEmpty>
<html:form action="<%= target %>">
<html:hidden property="projectID"/>
<html:hidden property="messageText"/>
<logic:iterate id="id" name="confirmRegistrantsForm" property="selectedRegistrantIds">
<input type="hidden" name="selectedRegistrantIds" value="<bean:write name="id"/>"/>
</logic:iterate>
<html:submit property="formAction" value="<%= label %>"/> <html:submit property="formAction" value="Cancel"/>
</html:form>
</body>
</html:html>
