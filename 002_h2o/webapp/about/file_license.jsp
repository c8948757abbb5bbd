<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- File licence page (ProcessCreateResourceAction on a first upload, ProcessSelectFileLicenseAction "Change"):
     Yes makes the licence the project's default for files and saves; it posts to ConfirmFileLicenseDispatchAction --%>
<html:html>
<head><title><bean:message key="page.resource.license.title"/></title></head>
<body>
<h1><bean:message key="page.resource.license.title"/></h1>
<html:errors/>
<bean:define id="res" name="resourceAssignmentForm" property="resource" type="edu.harvard.law.cyber.h2o.directory.ui.ResourceForm"/>
<% String licence = "".equals(res.getNewLicenseType()) ? res.getLicenseType() : res.getNewLicenseType(); %>
<p>You publish the file <b><bean:write name="resourceAssignmentForm" property="resource.fileLabel"/></b>
   of <b><bean:write name="resourceAssignmentForm" property="resource.title"/></b> under the licence <b><%= org.apache.struts.util.ResponseUtils.filter(licence) %></b>.</p>
<p>By answering Yes you confirm that you may publish the file under this licence, and it becomes the
   project's licence for the files it publishes.</p>
<html:form action="/confirmFileLicense">
<%@ include file="/resource/Hidden.jspf" %>
<html:hidden property="resource.newLicenseType"/><html:hidden property="resource.licenseChange"/><html:hidden property="resource.edit"/>
<p><html:submit property="formAction" value="Yes"/> <html:submit property="formAction" value="No"/></p>
</html:form>
</body>
</html:html>
