<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Participant preferences (PrepareParticipantPreferencesAction): participantPreferencesForm; a column
     (checkboxes boards[] / rotisseries[] of preference ids) shows only when that content is private. --%>
<%
  edu.harvard.law.cyber.h2o.directory.ui.ParticipantPreferencesForm pf =
      (edu.harvard.law.cyber.h2o.directory.ui.ParticipantPreferencesForm) request.getAttribute("participantPreferencesForm");
%>
<html:html>
<head><title><bean:message key="page.project.preferences.title"/></title></head>
<body>
<h1><bean:message key="page.project.preferences.title"/></h1>
<html:form action="/processParticipantPreferences">
<html:hidden property="projectID"/>
<html:hidden property="messageBoardVisibility"/>
<html:hidden property="rotisserieVisibility"/>
<table border="1">
<tr><th>Participant</th><% if (pf.showBoardsColumn()) { %><th>Sees the message boards</th><% } %><% if (pf.showRotisseriesColumn()) { %><th>Sees the rotisseries</th><% } %></tr>
<logic:iterate id="prefs" name="participantPreferencesForm" property="participantPreferences">
<tr><td><bean:write name="prefs" property="participantName"/></td>
<% if (pf.showBoardsColumn()) { %><td><html:multibox property="boards"><bean:write name="prefs" property="id"/></html:multibox></td><% } %>
<% if (pf.showRotisseriesColumn()) { %><td><html:multibox property="rotisseries"><bean:write name="prefs" property="id"/></html:multibox></td><% } %></tr>
</logic:iterate>
<% if (pf.getColspan() == 0) { %><tr><td>Boards and rotisseries are public: there is nothing to set.</td></tr><% } %>
</table>
<html:submit property="formAction" value="Update Participant Preferences"/> <html:submit property="formAction" value="Cancel"/>
</html:form>
</body>
</html:html>
