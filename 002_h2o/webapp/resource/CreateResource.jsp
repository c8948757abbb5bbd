<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Add a resource (PrepareCreateResourceAction; also ConfirmFileLicense/ProcessSelectFileLicense) --%>
<html:html>
<head><title><bean:message key="page.resource.create.title"/></title></head>
<body>
<h1><bean:message key="page.resource.create.title"/></h1>
<p>Project: <bean:write name="resourceAssignmentForm" property="projectName" ignore="true"/></p>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/processCreateResource" enctype="multipart/form-data">
<%@ include file="/resource/Fields.jspf" %>
<p><html:submit value="Add Resource"/> <html:submit property="formAction" value="Cancel"/></p>
</html:form>
<html:form action="/selectFileLicense">
<%@ include file="/resource/Hidden.jspf" %><html:hidden property="resource.newLicenseType"/>
<p><html:submit value="Change the licence"/></p>
</html:form>
<html:form action="/jumpResource">
<%@ include file="/resource/Hidden.jspf" %><html:hidden property="resource.newLicenseType"/>
<p><html:submit value="Create a new topic first"/></p>
</html:form>
</body>
</html:html>
