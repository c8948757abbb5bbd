<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Search posts (PrepareSearchPostsAction, SearchPostsAction): request attribute searchForm,
     a SearchForm (all posts), SearchProjectPostsForm (projectID) or SearchRotisseriePostsForm
     (rotisserieId); hits are ScoredDocuments shown 15 at a time from start --%>
<%
  edu.harvard.law.cyber.h2o.util.search.SearchForm sf =
      (edu.harvard.law.cyber.h2o.util.search.SearchForm) request.getAttribute("searchForm");
  String action = "/searchPosts.do";
  String scopeName = "";
  String scopeValue = "";
  if (sf instanceof edu.harvard.law.cyber.h2o.rotisserie.ui.SearchProjectPostsForm) {
    action = "/searchProjectPosts.do";
    scopeName = "projectID";
    scopeValue = String.valueOf(((edu.harvard.law.cyber.h2o.rotisserie.ui.SearchProjectPostsForm) sf).getProjectID());
  } else if (sf instanceof edu.harvard.law.cyber.h2o.rotisserie.ui.SearchRotisseriePostsForm) {
    action = "/searchRotisseriePosts.do";
    scopeName = "rotisserieId";
    scopeValue = String.valueOf(((edu.harvard.law.cyber.h2o.rotisserie.ui.SearchRotisseriePostsForm) sf).getRotisserieId());
  }
  String query = sf.getQuery() == null ? "" : sf.getQuery();
%>
<html:html>
<head><title><bean:message key="page.rotisserie.search.title"/></title></head>
<body>
<h1><bean:message key="page.rotisserie.search.title"/></h1>
<html:errors/>
<form method="get" action="<%= response.encodeURL(request.getContextPath() + action) %>">
  <% if (scopeName.length() > 0) { %><input type="hidden" name="<%= scopeName %>" value="<%= org.apache.struts.util.ResponseUtils.filter(scopeValue) %>"/><% } %>
  <input type="text" name="query" size="40" value="<%= org.apache.struts.util.ResponseUtils.filter(query) %>"/>
  <input type="submit" value="Search"/>
</form>
<% if (sf.getHits() != null) {
     java.util.List hits = sf.getHits();
     int start = Math.max(0, sf.getStart());
     int end = Math.min(hits.size(), start + 15); %>
<p><%= hits.size() %> posts found.</p>
<ol start="<%= start + 1 %>">
<% for (int h = start; h < end; h++) {
     edu.harvard.law.cyber.h2o.rotisserie.app.search.ScoredDocument doc =
         (edu.harvard.law.cyber.h2o.rotisserie.app.search.ScoredDocument) hits.get(h); %>
  <li><a href="<%= org.apache.struts.util.ResponseUtils.filter(doc.getUrl()) %>"><%= org.apache.struts.util.ResponseUtils.filter(doc.getTitle()) %></a>
      (score <%= doc.getScore() %>)</li>
<% } %>
</ol>
<% if (end < hits.size()) { %>
<p><a href="<%= response.encodeURL(request.getContextPath() + action + "?query=" + java.net.URLEncoder.encode(query, "UTF-8")
      + "&start=" + start + (scopeName.length() > 0 ? "&" + scopeName + "=" + scopeValue : "")) %>">More</a></p>
<% } %>
<% } %>
</body>
</html:html>
