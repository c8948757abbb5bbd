<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Crank confirm (/showEditRotisserieForm.do?forward=crankConfirm): posts to /crankRotisserie.do
     the rotisserie id and its current round id (-1 when there is none). --%>
<html:html>
<head><title><bean:message key="page.rotisserie.crank.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.crank.title"/>: <bean:write name="viewRotisserieSummary" property="rotisserieName"/></h1>
<p><bean:message key="page.rotisserie.crank.text"/></p>
<form method="post" action="<html:rewrite page="/crankRotisserie.do"/>">
  <input type="hidden" name="rotisserieId" value="<bean:write name="viewRotisserieSummary" property="rotisserieId"/>"/>
  <logic:present name="viewRotisserieSummary" property="currentRoundId">
  <input type="hidden" name="currentRoundId" value="<bean:write name="viewRotisserieSummary" property="currentRoundId"/>"/>
  Current round: <bean:write name="viewRotisserieSummary" property="roundOrder"/> (order)
  </logic:present>
  <logic:notPresent name="viewRotisserieSummary" property="currentRoundId">
  <input type="hidden" name="currentRoundId" value="-1"/>
  </logic:notPresent>
  <p><input type="submit" name="formAction" value="Crank"/></p>
</form>
<p><html:link page="/showEditRotisserieForm.do">Back to editing</html:link></p>
</body>
</html:html>
