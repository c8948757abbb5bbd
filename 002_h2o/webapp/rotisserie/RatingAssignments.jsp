<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Rating assignments (ShowRatingAssignmentsAction): assignments (AssignmentSummary with post);
     posts postId[assignmentId] and rating[assignmentId] (-1024: no rating) --%>
<html:html>
<head><title><bean:message key="page.rotisserie.ratings.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.ratings.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<p>Available rating points: <bean:write name="ratingAssignmentsForm" property="availablePoints"/></p>
<html:form action="/processRatingAssignments">
<html:hidden property="rotisserieId"/>
<html:hidden property="roundId"/>
<logic:iterate id="assignment" name="assignments" type="edu.harvard.law.cyber.h2o.db.orb.AssignmentSummary">
  <% String a = String.valueOf(assignment.getAssignmentId()); %>
  <logic:notEmpty name="assignment" property="post">
  <bean:define id="ratedPost" name="assignment" property="post"/>
  <h2o:post name="ratedPost" expanded="true" ratingsLink="false" context="ratingAssignment"/>
  </logic:notEmpty>
  <html:hidden property='<%= "postId[" + a + "]" %>'/>
  <p>Rating: <html:select property='<%= "rating[" + a + "]" %>'>
    <html:option value="-1024">no rating</html:option>
    <html:option value="-2">-2</html:option>
    <html:option value="-1">-1</html:option>
    <html:option value="0">0</html:option>
    <html:option value="1">+1</html:option>
    <html:option value="2">+2</html:option>
  </html:select></p>
</logic:iterate>
<p><html:submit property="formAction" value="Submit Ratings"/></p>
</html:form>
</body>
</html:html>
