<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Create page (ShowCreateRotisserieFormAction): the session form createRotisserieForm. The round and
     invitation buttons post the whole form to /createRotisserie<AddRound|EditRound|DeleteRound|Invitations>.do
     first, so typed values are kept. --%>
<%
  edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm rf =
      (edu.harvard.law.cyber.h2o.rotisserie.ui.RotisserieForm) session.getAttribute("createRotisserieForm");
  String formName = "createRotisserieForm";
  String sessionType = "create";
%>
<html:html>
<head><title><bean:message key="page.rotisserie.create.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.create.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p>Project: <bean:write name="createRotisserieForm" property="projectName" scope="session"/></p>

<html:form action="/processCreateRotisserie">
<p>Name: <html:text property="rotisserieName" size="60"/></p>
<p>Topic: <html:select property="topicId"><html:optionsCollection property="topicOptions" value="value" label="label"/></html:select></p>
<p>Initial question:<br/><html:textarea property="initialQuestion" rows="5" cols="70"/></p>
<%-- onclick="": the tag prepends its script to onclick; the explicit value is set afresh on each use of a pooled tag --%>
<p>Use ratings: <h2o:sessionedCheckbox property="useRatings" onclick=""/>
   Use comments: <h2o:sessionedCheckbox property="useComments" onclick=""/>
   Expel users who skip a round: <h2o:sessionedCheckbox property="expelOnSkip" onclick=""/></p>

<%@ include file="RoundDates.jspf" %>
<p><input type="submit" value="Add a round" formaction="<%= response.encodeURL(request.getContextPath() + "/createRotisserieAddRound.do") %>"/></p>

<h2>Invited projects</h2>
<%@ include file="InvitedProjects.jspf" %>
<p><input type="submit" value="Invite projects" formaction="<%= response.encodeURL(request.getContextPath() + "/createRotisserieInvitations.do") %>"/></p>

<p><html:submit property="formAction" value="Create Rotisserie"/></p>
</html:form>
<p><html:link page="/ViewProject.do" paramId="projectID" paramName="createRotisserieForm" paramProperty="projectId" paramScope="session">Back to the project</html:link></p>
</body>
</html:html>
