<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Response assignment (ShowResponseAssignmentsAction): assignment (with post), round,
     responseType, postCountStats, pollInfo (when form.containsPoll) --%>
<html:html>
<head><title><bean:message key="page.rotisserie.response.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.response.title"/>: <bean:write name="assignment" property="rotisserieName"/>,
  round <%= ((edu.harvard.law.cyber.h2o.db.orb.Round) request.getAttribute("round")).getRoundOrder().intValue() + 1 %></h1>
<p><h2o:notice/></p>
<html:errors/>
<%
  // Due in the user's time zone, as the assignment mails give it
  edu.harvard.law.cyber.h2o.directory.app.UserSession us =
      edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter.retrieveUserSession(request);
  java.util.Date due = ((edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary) request.getAttribute("assignment")).getDueDate();
%>
<p>Due: <%= due == null ? "" : edu.harvard.law.cyber.h2o.util.DateUtil.formatAssignmentDate(us.getTimeZone(), us.getLocale(), due) %>.
   Length: <bean:write name="responseType" property="stringValue"/>.
   Skipped rounds: <bean:write name="postCountStats" property="skippedCount"/>, late responses: <bean:write name="postCountStats" property="lateCount"/></p>
<logic:notEmpty name="round" property="question">
<p>Question: <h2o:bodyText name="round" property="question"/></p>
</logic:notEmpty>
<logic:empty name="round" property="question">
<p>Question: <h2o:bodyText name="assignment" property="rotisserieQuestion"/></p>
</logic:empty>
<logic:notEmpty name="assignment" property="post">
<bean:define id="assignedPost" name="assignment" property="post"/>
<p>Respond to:</p>
<h2o:post name="assignedPost" expanded="true" responseLink="false"/>
</logic:notEmpty>

<html:form action="/processResponseAssignments">
<html:hidden property="assignmentId"/>
<html:hidden property="rotisserieId"/>
<html:hidden property="roundId"/>
<html:hidden property="containsPoll"/>
<p>Title: <html:text property="responseTitleText" size="60"/></p>
<p>Response:<br/><html:textarea property="responseBodyText" rows="15" cols="70"/></p>
<p>Words: <bean:write name="responseAssignmentsForm" property="wordCount"/>
   <html:submit property="formAction" value="Update Word Count"/></p>
<p>This is one of my best posts: <html:checkbox property="myBestPost"/></p>
<logic:equal name="responseAssignmentsForm" property="containsPoll" value="true">
<h2>Poll</h2>
<html:hidden property="poll.assignmentId"/>
<html:hidden property="poll.roundId"/>
<html:hidden property="poll.rotisserieId"/>
<p><bean:write name="pollInfo" property="question"/></p>
<bean:define id="selectionType" name="pollInfo" property="selectionType" type="java.lang.Integer"/>
<logic:iterate id="choice" name="pollInfo" property="choiceList" indexId="c">
  <% if (selectionType.intValue() == 2) { %>
  <html:multibox property="poll.selectedChoice"><%= c %></html:multibox>
  <% } else { %>
  <html:radio property="poll.selectedChoice" value="<%= c.toString() %>"/>
  <% } %>
  <bean:write name="choice" property="text"/><br/>
</logic:iterate>
</logic:equal>
<p><html:submit property="formAction" value="Post Response"/></p>
</html:form>
<p><html:link page="/viewRotisserie.do" paramId="rotisserieId" paramName="assignment" paramProperty="rotisserieId">Back to the rotisserie</html:link></p>
</body>
</html:html>
