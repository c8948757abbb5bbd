<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Delete-round confirm (DeleteRotisserieRoundAction forward confirm): re-posts sessionType and
     roundId (the round name) with formAction --%>
<bean:parameter id="sessionType" name="sessionType" value="edit"/>
<bean:parameter id="roundId" name="roundId" value=""/>
<html:html>
<head><title><bean:message key="page.rotisserie.deleteRound.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.deleteRound.title"/></h1>
<p><bean:message key="page.rotisserie.deleteRound.text" arg0="<%= roundId %>"/></p>
<form method="post" action="<html:rewrite page="/deleteRotisserieRound.do"/>">
  <input type="hidden" name="sessionType" value="<bean:write name="sessionType"/>"/>
  <input type="hidden" name="roundId" value="<bean:write name="roundId"/>"/>
  <input type="submit" name="formAction" value="Delete Round"/>
  <input type="submit" name="formAction" value="Cancel"/>
</form>
</body>
</html:html>
