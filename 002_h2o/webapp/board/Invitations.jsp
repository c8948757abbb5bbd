<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Thread invitations (PrepareBoardThreadInvitationsAction): boardThreadInvitationsForm. projectSummaries
     come in three groups, split at invitedAndParticipantProjectEndIndex and recommendedPartnerProjectEndIndex;
     checkboxes projectIds (the invited and participating projects start ticked). --%>
<bean:define id="form" name="boardThreadInvitationsForm" type="edu.harvard.law.cyber.h2o.directory.ui.BoardThreadInvitationsForm"/>
<% int invitedEnd = form.getInvitedAndParticipantProjectEndIndex().intValue();
   int recommendedEnd = form.getRecommendedPartnerProjectEndIndex().intValue();
   int[] offsets = {0, invitedEnd, recommendedEnd};
   int[] lengths = {invitedEnd, recommendedEnd - invitedEnd, form.getProjectSummaries().size() - recommendedEnd};
   String[] headings = {"page.board.invitations.invited", "page.board.invitations.recommended", "page.board.invitations.others"}; %>
<html:html>
<head><title><bean:message key="page.board.invitations.title"/></title></head>
<body>
<h1><bean:message key="page.board.invitations.title"/></h1>
<html:errors/>
<html:form action="/board/processInvitations">
<html:hidden property="projectId"/>
<html:hidden property="rootCommentId"/>
<% for (int g = 0; g < 3; g++) { if (lengths[g] > 0) { %>
<h2><bean:message key="<%= headings[g] %>"/></h2>
<ul>
<logic:iterate id="project" name="form" property="projectSummaries" offset="<%= String.valueOf(offsets[g]) %>" length="<%= String.valueOf(lengths[g]) %>"
    type="edu.harvard.law.cyber.h2o.db.orb.ProjectSummary">
  <li><html:multibox property="projectIds" value="<%= project.getProjectId().toString() %>"/>
    <html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link></li>
</logic:iterate>
</ul>
<% } } %>
<p><html:submit property="formAction" value="Add/Update Invitations"/> <html:submit property="formAction" value="Cancel"/></p>
</html:form>
</body>
</html:html>
