<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Round page in edit mode (ShowRotisserieEditRoundAction, request attribute roundForm) --%>
<% String showAction = "/showRotisserieEditRound.do"; %>
<html:html>
<head><title><bean:message key="page.rotisserie.editRound.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.editRound.title"/>: <bean:write name="roundForm" property="fullName"/></h1>
<html:errors/>
<html:form action="/processRotisserieEditRound">
<%@ include file="RoundFields.jspf" %>
<p><html:submit property="formAction" value="Update Round"/> <html:submit property="formAction" value="Cancel"/></p>
</html:form>
</body>
</html:html>
