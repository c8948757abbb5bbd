<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Censor confirm (CensorPostAction forwards here with censorPostForm.summary): the censor types
     the replacement title and body, Yes censors, No goes back --%>
<html:html>
<head><title><bean:message key="page.rotisserie.censor.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.censor.title"/></h1>
<bean:define id="censoredPost" name="censorPostForm" property="summary"/>
<h2o:post name="censoredPost" expanded="true" responseLink="false" ratingsLink="false"/>
<html:form action="/censorPost">
<html:hidden property="postId"/>
<p>New title: <html:text property="title" size="60"/></p>
<p>New text:<br/><html:textarea property="body" rows="5" cols="70"/></p>
<p><bean:message key="page.rotisserie.censor.text"/>
   <html:submit property="formAction" value="Yes"/> <html:submit property="formAction" value="No"/></p>
</html:form>
</body>
</html:html>
