<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Round page in add mode (ShowRotisserieAddRoundAction, request attribute roundForm) --%>
<% String showAction = "/showRotisserieAddRound.do"; %>
<html:html>
<head><title><bean:message key="page.rotisserie.addRound.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.addRound.title"/>: <bean:write name="roundForm" property="fullName"/></h1>
<html:errors/>
<html:form action="/processRotisserieAddRound">
<%@ include file="RoundFields.jspf" %>
<p><html:submit property="formAction" value="Add Round"/> <html:submit property="formAction" value="Cancel"/></p>
</html:form>
</body>
</html:html>
