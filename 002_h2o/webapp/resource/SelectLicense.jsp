<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- PrepareSelectFileLicenseAction: choose another licence for the file (resource.selectLicenseAction) --%>
<%@ page import="edu.harvard.law.cyber.h2o.directory.ui.ResourceForm" %>
<html:html>
<head><title><bean:message key="page.resource.selectLicense.title"/></title></head>
<body>
<h1><bean:message key="page.resource.selectLicense.title"/></h1>
<html:errors/>
<p>Current licence: <bean:write name="resourceAssignmentForm" property="resource.licenseType" ignore="true"/></p>
<html:form action="/processSelectFileLicense">
<%@ include file="/resource/Hidden.jspf" %>
<html:hidden property="resource.edit"/><input type="hidden" name="resource.licenseChange" value="true"/>
<p>New licence: <html:select property="resource.newLicenseType"><html:options property="resource.licenseTypes"/>
  <html:option value="<%= ResourceForm.RESTRICTED_ACCESS %>"><%= ResourceForm.RESTRICTED_ACCESS %></html:option></html:select></p>
<p><html:submit property="resource.selectLicenseAction" value="< Back"/> <html:submit property="resource.selectLicenseAction" value="Change"/></p>
</html:form>
</body>
</html:html>
