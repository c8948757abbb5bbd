<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- CrankRotisserieAction: the round shown was no longer the current round --%>
<bean:parameter id="rotisserieId" name="rotisserieId" value=""/>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.crankInvalid"/></p>
<p><html:link page="/editRotisserie.do" paramId="rotisserieId" paramName="rotisserieId">Back to editing</html:link></p>
</body>
</html:html>
