<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Confirmation (ProcessResponseAssignmentsAction): isLateAssignment, post, round --%>
<html:html>
<head><title><bean:message key="page.rotisserie.submitted.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.submitted.title"/></h1>
<p><bean:message key="page.rotisserie.submitted.text"
   arg0='<%= String.valueOf(((edu.harvard.law.cyber.h2o.db.orb.Round) request.getAttribute("round")).getRoundOrder().intValue() + 1) %>'/></p>
<logic:equal name="isLateAssignment" value="true">
<p><bean:message key="page.rotisserie.submitted.late"/></p>
</logic:equal>
<logic:present name="post">
<h2o:post name="post" expanded="true" responseLink="false"/>
</logic:present>
<p><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="round" paramProperty="rotisserieId">Back to the rotisserie</html:link></p>
</body>
</html:html>
