<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- EditRotisserieForm.reset: the posted rotisserieId is not the one being edited in this session --%>
<bean:parameter id="rotisserieId" name="rotisserieId" value=""/>
<html:html>
<head><title><bean:message key="page.error.title"/></title></head>
<body>
<h1><bean:message key="page.error.title"/></h1>
<p><bean:message key="page.error.multipleEditSessions"/></p>
<p><html:link page="/editRotisserie.do" paramId="rotisserieId" paramName="rotisserieId">Edit this rotisserie again</html:link> |
   <html:link page="/">Home</html:link></p>
</body>
</html:html>
