<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- ProcessCreateResourceAction "confirm": resources with a similar title (resource.hits, Lucene Documents) --%>
<html:html>
<head><title><bean:message key="page.resource.confirm.title"/></title></head>
<body>
<h1><bean:message key="page.resource.confirm.title"/></h1>
<p>Resources with a title like <b><bean:write name="resourceAssignmentForm" property="resource.title"/></b> exist already:</p>
<ul>
<logic:iterate id="hit" name="resourceAssignmentForm" property="resource.hits" type="org.apache.lucene.document.Document">
  <li><html:link page='<%= "/viewResource.do?resourceId=" + hit.get("id") %>'><%= org.apache.struts.util.ResponseUtils.filter(hit.get("title")) %></html:link></li>
</logic:iterate>
</ul>
<html:form action="/processCreateResource">
<%@ include file="/resource/Hidden.jspf" %>
<html:hidden property="resource.newLicenseType"/><html:hidden property="resource.licenseChange"/><html:hidden property="resource.edit"/>
<p><html:submit value="Add it anyway"/> <html:submit property="formAction" value="Cancel"/></p>
</html:form>
</body>
</html:html>
