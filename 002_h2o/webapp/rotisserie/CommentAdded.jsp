<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Confirmation (AddCommentAction): addCommentForm.postsViewSummary and commentPostsViewSummary --%>
<html:html>
<head><title><bean:message key="page.rotisserie.commentAdded.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.commentAdded.title"/></h1>
<bean:define id="commentPost" name="addCommentForm" property="commentPostsViewSummary"/>
<h2o:post name="commentPost" expanded="true" responseLink="false"/>
<p><html:link page="/viewThread.do" paramId="postId" paramName="addCommentForm" paramProperty="postId">Back to the thread</html:link> |
   <html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="addCommentForm" paramProperty="rotisserieId">Back to the rotisserie</html:link></p>
</body>
</html:html>
