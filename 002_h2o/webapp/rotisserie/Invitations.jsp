<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Invitations (ShowRotisserieInvitationsAction): invitationsForm with potentialRecipientProjects,
     ordered selected, suggested, other --%>
<bean:parameter id="sessionType" name="sessionType" value="edit"/>
<html:html>
<head><title><bean:message key="page.rotisserie.invitations.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.invitations.title"/></h1>
<html:errors/>
<html:form action="/processRotisserieInvitations">
<input type="hidden" name="sessionType" value="<bean:write name="sessionType"/>"/>
<bean:define id="selectedEnd" name="invitationsForm" property="selectedProjectsEndIndex" type="java.lang.Integer"/>
<bean:define id="suggestedEnd" name="invitationsForm" property="suggestedProjectsEndIndex" type="java.lang.Integer"/>
<logic:notEmpty name="invitationsForm" property="potentialRecipientProjects">
<ul>
<logic:iterate id="project" name="invitationsForm" property="potentialRecipientProjects" indexId="p">
  <% if (p.intValue() == 0 && selectedEnd.intValue() > 0) { %><li><b>Selected</b></li><% } %>
  <% if (p.intValue() == selectedEnd.intValue() && suggestedEnd.intValue() > selectedEnd.intValue()) { %><li><b>Suggested</b></li><% } %>
  <% if (p.intValue() == suggestedEnd.intValue()) { %><li><b>Other projects</b></li><% } %>
  <li><html:multibox property="recipientProjects"><bean:write name="project" property="projectId"/></html:multibox>
    <bean:write name="project" property="name"/></li>
</logic:iterate>
</ul>
</logic:notEmpty>
<p><html:submit property="formAction" value="Add/Update Invitations"/>
   <html:submit property="formAction" value="Back To Project Page"/>
   <html:submit property="formAction" value="Cancel"/></p>
</html:form>
</body>
</html:html>
