<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Edit page (ShowEditRotisserieFormAction): the session form editRotisserieForm, request
     attribute viewRotisserieSummary. The round and invitation buttons post the whole form to
     /showEditRotisserieForm.do?forward=<name> first, so typed values are kept. --%>
<%
  edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm rf =
      (edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm) session.getAttribute("editRotisserieForm");
  String formName = "editRotisserieForm";
  String sessionType = "edit";
  String showEdit = request.getContextPath() + "/showEditRotisserieForm.do?forward=";
%>
<html:html>
<head><title><bean:message key="page.rotisserie.edit.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.edit.title"/>: <bean:write name="viewRotisserieSummary" property="rotisserieName"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p>Project: <bean:write name="editRotisserieForm" property="projectName" scope="session" ignore="true"/>
  <logic:equal name="editRotisserieForm" property="finished" value="true" scope="session">(finished)</logic:equal></p>

<html:form action="/processEditRotisserie">
<html:hidden property="rotisserieId"/>
<p>Name: <html:text property="rotisserieName" size="60"/></p>
<p>Topic: <html:select property="topicId"><html:optionsCollection property="topicOptions" value="value" label="label"/></html:select></p>
<p>Initial question:<br/>
<% if (rf.isStarted()) { %><bean:write name="editRotisserieForm" property="initialQuestion" scope="session"/>
<% } else { %><html:textarea property="initialQuestion" rows="5" cols="70"/><% } %></p>
<%-- onclick="": the tag prepends its script to onclick; the explicit value is set afresh on each use of a pooled tag --%>
<p>Use ratings: <h2o:sessionedCheckbox property="useRatings" onclick=""/>
   Use comments: <h2o:sessionedCheckbox property="useComments" onclick=""/>
   Expel users who skip a round: <h2o:sessionedCheckbox property="expelOnSkip" onclick=""/></p>

<%@ include file="RoundDates.jspf" %>
<p><input type="submit" value="Add a round" formaction="<%= response.encodeURL(showEdit + "addRound") %>"/></p>

<h2>Invited projects</h2>
<%@ include file="InvitedProjects.jspf" %>
<p><input type="submit" value="Invite projects" formaction="<%= response.encodeURL(showEdit + "invitations") %>"/></p>

<p><html:submit property="formAction" value="Save"/>
   <html:submit property="formAction" value="Crank"/>
   <input type="submit" name="formAction" value="Cancel" formaction="<%= response.encodeURL(request.getContextPath() + "/cancelEditRotisserieForm.do") %>"/></p>
</html:form>
<p><html:link page="/deleteRotisserie.do" paramId="rotisserieId" paramName="editRotisserieForm" paramProperty="rotisserieId" paramScope="session">Delete this rotisserie</html:link></p>
</body>
</html:html>
