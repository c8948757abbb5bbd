<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Delete confirm (DeleteRotisserieAction): viewRotisserieSummary, rotisserieStatus --%>
<html:html>
<head><title><bean:message key="page.rotisserie.delete.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.delete.title"/>: <bean:write name="viewRotisserieSummary" property="rotisserieName"/></h1>
<p>Project: <bean:write name="viewRotisserieSummary" property="projectName"/>, topic: <bean:write name="viewRotisserieSummary" property="topicName"/>.
   Status: <bean:write name="rotisserieStatus" property="statusString" ignore="true"/>
   <logic:present name="rotisserieStatus" property="deadlineDate">(<bean:write name="rotisserieStatus" property="deadlineDateString"/>)</logic:present></p>
<p><bean:message key="page.rotisserie.delete.text"/></p>
<html:form action="/deleteRotisserie">
<html:hidden property="rotisserieId"/>
<html:submit property="formAction" value="Delete Rotisserie"/> <html:submit property="formAction" value="Keep Rotisserie"/>
</html:form>
</body>
</html:html>
