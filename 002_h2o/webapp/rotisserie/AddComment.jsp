<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Comment page (PrepareAddCommentAction): addCommentForm.postsViewSummary is the post commented on --%>
<html:html>
<head><title><bean:message key="page.rotisserie.addComment.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.addComment.title"/></h1>
<html:errors/>
<bean:define id="commentedPost" name="addCommentForm" property="postsViewSummary"/>
<h2o:post name="commentedPost" expanded="true" responseLink="false"/>
<html:form action="/processAddComment">
<html:hidden property="postId"/>
<html:hidden property="rotisserieId"/>
<html:hidden property="projectId"/>
<html:hidden property="context"/>
<p>Title: <html:text property="commentTitleText" size="60"/></p>
<p>Comment:<br/><html:textarea property="commentBodyText" rows="10" cols="70"/></p>
<p><html:submit property="formAction" value="Add Comment"/></p>
</html:form>
<p><html:link page="/viewThread.do" paramId="postId" paramName="addCommentForm" paramProperty="postId">Back to the thread</html:link></p>
</body>
</html:html>
