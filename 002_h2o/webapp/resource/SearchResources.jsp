<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Prepare/SearchResourcesAction: searchResourcesForm with hits (Lucene Documents: id, title, authors,
     description, project_id, project_name), resourceSummaries (one list per hit), similarProjects/Topics --%>
<html:html>
<head><title><bean:message key="page.resource.search.title"/></title></head>
<body>
<h1><bean:message key="page.resource.search.title"/></h1>
<p><h2o:notice/></p>
<logic:present name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline">
<bean:write name="edu.harvard.law.cyber.h2o.directory.app.UserProjectsOutline" property="html" filter="false"/>
</logic:present>
<html:form action="/searchResources">
<html:hidden property="projectId"/><html:hidden property="projectName"/><html:hidden property="topicId"/><html:hidden property="topicName"/>
<html:text property="query" size="40"/> <html:submit value="Search"/>
</html:form>
<logic:present name="searchResourcesForm" property="hits">
<bean:define id="form" name="searchResourcesForm" type="edu.harvard.law.cyber.h2o.directory.ui.SearchResourcesForm"/>
<p><bean:size id="n" name="searchResourcesForm" property="hits"/><bean:write name="n"/> resources found.</p>
<ul>
<logic:iterate id="hit" name="searchResourcesForm" property="hits" type="org.apache.lucene.document.Document" indexId="i">
  <li><html:link page='<%= "/viewResource.do?resourceId=" + hit.get("id") %>'><%= org.apache.struts.util.ResponseUtils.filter(hit.get("title")) %></html:link>
    <% if (hit.get("authors") != null) { %>by <%= org.apache.struts.util.ResponseUtils.filter(hit.get("authors")) %><% } %>
    <% if (hit.get("project_name") != null) { %>(<%= org.apache.struts.util.ResponseUtils.filter(hit.get("project_name")) %>)<% } %>
    <% if (form.getTopicId() != null && form.getTopicId().intValue() > 0) { %>
    <html:link page='<%= "/createResource.do?resourceId=" + hit.get("id") + "&topicId=" + form.getTopicId() + "&query=" + java.net.URLEncoder.encode(form.getQuery()) %>'>add to <bean:write name="searchResourcesForm" property="topicName" ignore="true"/></html:link>
    <% } %>
    <br/><% if (hit.get("description") != null) { %><%= org.apache.struts.util.ResponseUtils.filter(hit.get("description")) %><% } %>
    <ul><logic:iterate id="ra" collection="<%= form.getResourceSummaries().get(i.intValue()) %>">
      <li>in <bean:write name="ra" property="projectName"/>, <html:link page="/ViewTopic.do" paramId="topicId" paramName="ra" paramProperty="topicId"><bean:write name="ra" property="topicName"/></html:link></li>
    </logic:iterate></ul></li>
</logic:iterate>
</ul>
<logic:notEmpty name="searchResourcesForm" property="similarProjects">
<p>Projects with these resources:
<logic:iterate id="p" name="searchResourcesForm" property="similarProjects">
  <html:link page="/ViewProject.do" paramId="projectID" paramName="p" paramProperty="projectId"><bean:write name="p" property="projectName"/></html:link>
</logic:iterate></p>
</logic:notEmpty>
<logic:notEmpty name="searchResourcesForm" property="similarTopics">
<p>Topics with these resources:
<logic:iterate id="t" name="searchResourcesForm" property="similarTopics">
  <html:link page="/ViewTopic.do" paramId="topicId" paramName="t" paramProperty="topicId"><bean:write name="t" property="topicName"/></html:link>
</logic:iterate></p>
</logic:notEmpty>
</logic:present>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
