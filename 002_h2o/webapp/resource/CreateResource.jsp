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
<%-- These two post what was typed to their own actions (a chosen file must be chosen again) --%>
<p><input type="submit" value="Change the licence" formaction="<%= response.encodeURL(request.getContextPath() + "/selectFileLicense.do") %>"/></p>
<p><input type="submit" value="Create a new topic first" formaction="<%= response.encodeURL(request.getContextPath() + "/jumpResource.do") %>"/></p>
</html:form>
</body>
</html:html>
