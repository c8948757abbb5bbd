<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Create page (ShowCreateRotisserieFormAction): the session form createRotisserieForm --%>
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
<p>Use ratings: <h2o:sessionedCheckbox property="useRatings"/>
   Use comments: <h2o:sessionedCheckbox property="useComments"/>
   Expel users who skip a round: <h2o:sessionedCheckbox property="expelOnSkip"/></p>

<%@ include file="RoundDates.jspf" %>
<p><html:link page="/showRotisserieAddRound.do?sessionType=create">Add a round</html:link></p>

<h2>Invited projects</h2>
<%@ include file="InvitedProjects.jspf" %>
<p><html:link page="/showRotisserieInvitations.do?sessionType=create">Invite projects</html:link></p>

<p><html:submit property="formAction" value="Create Rotisserie"/></p>
</html:form>
<p><html:link page="/ViewProject.do" paramId="projectID" paramName="createRotisserieForm" paramProperty="projectId" paramScope="session">Back to the project</html:link></p>
</body>
</html:html>
