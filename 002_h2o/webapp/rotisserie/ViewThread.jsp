<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Thread (ViewThreadAction): viewRotisserieSummary, postViewer, firstPostTitle, context --%>
<% String context = (String) request.getAttribute("context"); %>
<html:html>
<head><title><bean:write name="firstPostTitle"/></title></head>
<body>
<h1><bean:write name="firstPostTitle"/></h1>
<p><h2o:notice/></p>
<p>Rotisserie: <html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="viewRotisserieSummary" paramProperty="rotisserieId"><bean:write name="viewRotisserieSummary" property="rotisserieName"/></html:link></p>
<logic:iterate id="group" name="postViewer" type="edu.harvard.law.cyber.h2o.rotisserie.ui.PostGroup">
  <logic:iterate id="post" name="group">
    <h2o:post name="post" expanded="true" context="<%= context %>"/>
  </logic:iterate>
  <logic:iterate id="comment" name="group" property="comments">
    <h2o:post name="comment" expanded="true" context="<%= context %>"/>
  </logic:iterate>
</logic:iterate>
</body>
</html:html>
