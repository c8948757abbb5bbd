<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- View a rotisserie (ViewRotisserieAction): viewRotisserieSummary, rotisserieStatus, postViewer,
     stats, questionRounds, polls, viewProjectForm, participantProjects; links built from the form --%>
<%
  edu.harvard.law.cyber.h2o.rotisserie.ui.ViewRotisserieForm vf =
      (edu.harvard.law.cyber.h2o.rotisserie.ui.ViewRotisserieForm) request.getAttribute("viewRotisserieForm");
  pageContext.setAttribute("threadParams", vf.getOrderedParamsMap("thread"));
  pageContext.setAttribute("authorParams", vf.getOrderedParamsMap("author"));
  pageContext.setAttribute("expandAllParams", vf.getExpandAllParamsMap());
  pageContext.setAttribute("expandNoneParams", vf.getExpandNoneParamsMap());
  pageContext.setAttribute("pollsAllParams", vf.getExpandPollsAllParamsMap());
  pageContext.setAttribute("pollsNoneParams", vf.getExpandPollsNoneParamsMap());
  pageContext.setAttribute("questionsAllParams", vf.getExpandQuestionsAllParamsMap());
  pageContext.setAttribute("questionsNoneParams", vf.getExpandQuestionsNoneParamsMap());
  boolean canCensor = false;
  edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm pf =
      (edu.harvard.law.cyber.h2o.directory.ui.ViewProjectForm) request.getAttribute("viewProjectForm");
  if (pf != null) canCensor = pf.isViewerProjectLeader() || pf.isViewerProjectOwner();
  // Edit and Delete need update permission: the project's owner or a leader, or a site administrator
  boolean canUpdate = canCensor || edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter
      .retrieveUserSession(request).getIsSiteAdministrator().booleanValue();
%>
<html:html>
<head><title><bean:write name="viewRotisserieSummary" property="rotisserieName"/></title></head>
<body>
<h1><bean:write name="viewRotisserieSummary" property="rotisserieName"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p>Project: <html:link page="/ViewProject.do" paramId="projectID" paramName="viewRotisserieSummary" paramProperty="projectId"><bean:write name="viewRotisserieSummary" property="projectName"/></html:link>,
   topic: <bean:write name="viewRotisserieSummary" property="topicName"/>,
   owner: <bean:write name="viewRotisserieSummary" property="ownerName" ignore="true"/></p>
<p>Status: <bean:write name="rotisserieStatus" property="statusString" ignore="true"/>
  <logic:present name="rotisserieStatus" property="deadlineDate">(<bean:write name="rotisserieStatus" property="deadlineDateString"/>)</logic:present></p>
<logic:equal name="rotisserieStatus" property="actionPending" value="true">
<p><a href="<%= request.getContextPath() %><bean:write name="rotisserieStatus" property="actionLink"/>"><bean:write name="rotisserieStatus" property="actionCaption"/></a>
  <h2o:bodyText name="rotisserieStatus" property="actionExcerpt" words="30"/></p>
</logic:equal>
<p>Initial question: <h2o:bodyText name="viewRotisserieSummary" property="initialQuestion"/></p>

<p><html:link page="/responseAssignments.do" paramId="rotisserieId" paramName="viewRotisserieSummary" paramProperty="rotisserieId">My assignments</html:link> |
   <html:link page="/prepareSearchRotisseriePosts.do" paramId="rotisserieId" paramName="viewRotisserieSummary" paramProperty="rotisserieId">Search posts</html:link>
<% if (canUpdate) { %> |
   <html:link page="/editRotisserie.do" paramId="rotisserieId" paramName="viewRotisserieSummary" paramProperty="rotisserieId">Edit</html:link> |
   <html:link page="/deleteRotisserie.do" paramId="rotisserieId" paramName="viewRotisserieSummary" paramProperty="rotisserieId">Delete</html:link>
<% } %></p>

<h2>Participating projects</h2>
<ul>
<logic:iterate id="project" name="participantProjects">
  <li><html:link page="/ViewProject.do" paramId="projectID" paramName="project" paramProperty="projectId"><bean:write name="project" property="name"/></html:link></li>
</logic:iterate>
</ul>

<logic:present name="stats">
<p>Rounds: <bean:write name="stats" property="rounds"/>, active users: <bean:write name="stats" property="numberOfActiveUsers"/>,
   posts: <bean:write name="stats" property="numberOfPosts"/></p>
</logic:present>

<logic:present name="questionRounds">
<h2>Round questions</h2>
<p><html:link page="/viewRotisserie.do" name="questionsAllParams">show</html:link> | <html:link page="/viewRotisserie.do" name="questionsNoneParams">hide</html:link></p>
<logic:equal name="viewRotisserieForm" property="expandQuestions" value="all">
<ul>
<logic:iterate id="questionRound" name="questionRounds" type="edu.harvard.law.cyber.h2o.db.orb.Round">
  <li>Round <%= questionRound.getRoundOrder().intValue() + 1 %>: <h2o:bodyText name="questionRound" property="question"/></li>
</logic:iterate>
</ul>
</logic:equal>
</logic:present>

<logic:present name="polls">
<h2>Polls</h2>
<p><html:link page="/viewRotisserie.do" name="pollsAllParams">show</html:link> | <html:link page="/viewRotisserie.do" name="pollsNoneParams">hide</html:link></p>
<logic:equal name="viewRotisserieForm" property="expandPolls" value="all">
<logic:iterate id="poll" name="polls" type="edu.harvard.law.cyber.h2o.rotisserie.ui.PollInfo">
  <p><bean:write name="poll" property="question"/> (<bean:write name="poll" property="totalVotes"/> votes)</p>
  <ul>
  <logic:iterate id="choice" name="poll" property="choiceList" indexId="c">
    <li><bean:write name="choice" property="text"/>: <bean:write name="choice" property="votes"/> (<%= poll.getChoicePercentage(c.intValue()) %>%)</li>
  </logic:iterate>
  </ul>
</logic:iterate>
</logic:equal>
</logic:present>

<h2>Posts</h2>
<p>Order: <html:link page="/viewRotisserie.do" name="threadParams">by thread</html:link> |
   <html:link page="/viewRotisserie.do" name="authorParams">by author</html:link> -
   <html:link page="/viewRotisserie.do" name="expandAllParams">expand all</html:link> |
   <html:link page="/viewRotisserie.do" name="expandNoneParams">collapse</html:link></p>
<logic:present name="postViewer">
<logic:iterate id="group" name="postViewer" type="edu.harvard.law.cyber.h2o.rotisserie.ui.PostGroup">
  <h3><bean:write name="group" property="title"/> (<bean:write name="group" property="count"/>)</h3>
  <logic:iterate id="post" name="group" type="edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary">
    <% boolean expanded = post.getRoundOrder() != null && vf.isExpanded(post.getRoundOrder()); %>
    <h2o:post name="post" expanded="<%= expanded %>" censorLink="<%= canCensor %>"/>
  </logic:iterate>
  <logic:iterate id="comment" name="group" property="comments">
    <h2o:post name="comment" expanded="true" censorLink="<%= canCensor %>"/>
  </logic:iterate>
</logic:iterate>
</logic:present>
<logic:notPresent name="postViewer"><p><bean:message key="page.rotisserie.noPosts"/></p></logic:notPresent>
</body>
</html:html>
