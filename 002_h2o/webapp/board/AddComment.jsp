<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- New thread or reply (PrepareAddBoardCommentAction): addBoardCommentForm, lastCommentSummary for a reply.
     Posts topicId, rootCommentId, parentCommentId, titleText, bodyText to AddBoardCommentAction. --%>
<html:html>
<head><title><bean:message key="page.board.addComment.title"/></title></head>
<body>
<h1><bean:message key="page.board.addComment.title"/></h1>
<p>Project <bean:write name="addBoardCommentForm" property="projectName"/>, board of <bean:write name="addBoardCommentForm" property="topicName"/></p>
<html:errors/>
<logic:present name="addBoardCommentForm" property="lastCommentSummary">
<p>In reply to:</p>
<bean:define id="last" name="addBoardCommentForm" property="lastCommentSummary"/>
<h2o:boardComment name="last" showAddLink="false"/>
</logic:present>
<html:form action="/board/postComment">
<html:hidden property="topicId"/>
<html:hidden property="rootCommentId"/>
<html:hidden property="parentCommentId"/>
<p>Title: <html:text property="titleText" size="60"/></p>
<p><html:textarea property="bodyText" rows="10" cols="70"/></p>
<p><html:submit value="Post"/></p>
</html:form>
<p><html:link page="/board/viewBoard.do" paramId="topicId" paramName="addBoardCommentForm" paramProperty="topicId"><bean:message key="page.board.title"/></html:link></p>
</body>
</html:html>
