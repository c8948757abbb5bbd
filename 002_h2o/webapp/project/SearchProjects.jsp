<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Search (Prepare/SearchProjectsAction): searchProjectsForm, hits = Lucene Documents (id, name, description, keywords) --%>
<html:html>
<head><title><bean:message key="page.project.search.title"/></title></head>
<body>
<h1><bean:message key="page.project.search.title"/></h1>
<html:errors/>
<html:form action="/searchProjects">
<html:text property="query" size="40"/> <html:submit value="Search"/>
</html:form>
<logic:present name="searchProjectsForm" property="hits">
<p><bean:size id="n" name="searchProjectsForm" property="hits"/><bean:write name="n"/> projects found.</p>
<ul>
<logic:iterate id="hit" name="searchProjectsForm" property="hits" type="org.apache.lucene.document.Document">
  <li><html:link page='<%= "/ViewProject.do?projectID=" + hit.get("id") %>'><%= org.apache.struts.util.ResponseUtils.filter(hit.get("name")) %></html:link>:
    <% if (hit.get("description") != null) { %><%= org.apache.struts.util.ResponseUtils.filter(hit.get("description")) %><% } %></li>
</logic:iterate>
</ul>
</logic:present>
<html:form action="/toggleSearch">
<input type="hidden" name="query" value="<bean:write name="searchProjectsForm" property="query" ignore="true"/>"/>
Search the same words in <html:select property="type"><html:option value="Resources">resources</html:option><html:option value="Posts">posts</html:option></html:select>
<html:submit value="Go"/>
</html:form>
<p><html:link page="/browseProjects.do">All projects</html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
