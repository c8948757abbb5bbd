<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Comments (PrepareViewCommentsAction): viewThreadCommentsForm (rootPostTitle) or
     viewUserCommentsForm (userName); the form's postViewer may be null --%>
<%
  edu.harvard.law.cyber.h2o.rotisserie.ui.ViewCommentsForm cf =
      (edu.harvard.law.cyber.h2o.rotisserie.ui.ViewCommentsForm) request.getAttribute("viewThreadCommentsForm");
  if (cf == null) cf = (edu.harvard.law.cyber.h2o.rotisserie.ui.ViewCommentsForm) request.getAttribute("viewUserCommentsForm");
  pageContext.setAttribute("commentsForm", cf);
%>
<html:html>
<head><title><bean:message key="page.rotisserie.comments.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.comments.title"/>
  <logic:present name="viewThreadCommentsForm">: <bean:write name="viewThreadCommentsForm" property="rootPostTitle"/></logic:present>
  <logic:present name="viewUserCommentsForm">: <bean:write name="viewUserCommentsForm" property="userName"/></logic:present></h1>
<logic:present name="commentsForm" property="postViewer">
<logic:iterate id="group" name="commentsForm" property="postViewer" type="edu.harvard.law.cyber.h2o.rotisserie.ui.PostGroup">
  <logic:iterate id="post" name="group">
    <h2o:post name="post" expanded="true"/>
  </logic:iterate>
  <logic:iterate id="comment" name="group" property="comments">
    <h2o:post name="comment" expanded="true"/>
  </logic:iterate>
</logic:iterate>
</logic:present>
<logic:notPresent name="commentsForm" property="postViewer"><p><bean:message key="page.rotisserie.noPosts"/></p></logic:notPresent>
<p><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="commentsForm" paramProperty="rotisserieId">Back to the rotisserie</html:link></p>
</body>
</html:html>
