<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Edit a resource and its assignment (PrepareEditResourceAction; also the licence actions) --%>
<html:html>
<head><title><bean:message key="page.resource.edit.title"/></title></head>
<body>
<h1><bean:message key="page.resource.edit.title"/></h1>
<p>Project: <bean:write name="resourceAssignmentForm" property="projectName" ignore="true"/></p>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/processEditResource" enctype="multipart/form-data">
<input type="hidden" name="resource.edit" value="true"/>
<bean:define id="editing" value="true"/><%-- the edit action saves the licence shown, it does not read a choice --%>
<%@ include file="/resource/Fields.jspf" %>
<p><html:submit value="Save Resource"/></p>
<%-- Posts what was typed to the licence page (a chosen file must be chosen again) --%>
<p><input type="submit" value="Change the licence" formaction="<%= response.encodeURL(request.getContextPath() + "/selectFileLicense.do") %>"/></p>
</html:form>
<p><html:link page="/viewResource.do" paramId="resourceAssignmentId" paramName="resourceAssignmentForm" paramProperty="resourceAssignmentId">Back to the resource</html:link></p>
</body>
</html:html>
