<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- PrepareViewResourceAction: resourceAssignmentForm (assignment when resourceAssignmentId given, resource.*) --%>
<html:html>
<head><title><bean:write name="resourceAssignmentForm" property="resource.title"/></title></head>
<body>
<h1><bean:write name="resourceAssignmentForm" property="resource.title"/></h1>
<p><h2o:notice/></p>
<table>
<tr><td>Authors</td><td><bean:write name="resourceAssignmentForm" property="resource.authors"/></td></tr>
<tr><td>Editors</td><td><bean:write name="resourceAssignmentForm" property="resource.editors"/></td></tr>
<tr><td>Description</td><td><bean:write name="resourceAssignmentForm" property="resource.description"/></td></tr>
<tr><td>Date</td><td><bean:write name="resourceAssignmentForm" property="resource.copyrightDate" ignore="true"/></td></tr>
<tr><td>Language</td><td><bean:write name="resourceAssignmentForm" property="resource.language" ignore="true"/></td></tr>
<tr><td>Publisher</td><td><bean:write name="resourceAssignmentForm" property="resource.publisher" ignore="true"/></td></tr>
<tr><td>URL</td><td><bean:write name="resourceAssignmentForm" property="resource.url" ignore="true"/></td></tr>
<tr><td>ISBN</td><td><bean:write name="resourceAssignmentForm" property="resource.isbn" ignore="true"/></td></tr>
<tr><td>Learning type</td><td><bean:write name="resourceAssignmentForm" property="resource.learningType" ignore="true"/></td></tr>
<logic:notEmpty name="resourceAssignmentForm" property="resource.fileName">
<tr><td>File</td><td><html:link page="/download.do" paramId="resourceID" paramName="resourceAssignmentForm" paramProperty="resource.resourceID"><bean:write name="resourceAssignmentForm" property="resource.fileLabel"/></html:link>
  under the licence <bean:write name="resourceAssignmentForm" property="resource.licenseType" ignore="true"/></td></tr>
</logic:notEmpty>
<tr><td>Project of the resource</td><td><html:link page="/ViewProject.do" paramId="projectID" paramName="resourceAssignmentForm" paramProperty="resource.projectID">view</html:link></td></tr>
</table>
<logic:notEmpty name="resourceAssignmentForm" property="topicName">
<h2>Assignment</h2>
<p>In <html:link page="/ViewProject.do" paramId="projectID" paramName="resourceAssignmentForm" paramProperty="projectId"><bean:write name="resourceAssignmentForm" property="projectName"/></html:link>,
   topic <html:link page="/ViewTopic.do" paramId="topicId" paramName="resourceAssignmentForm" paramProperty="topicId"><bean:write name="resourceAssignmentForm" property="topicName"/></html:link>;
   due <bean:write name="resourceAssignmentForm" property="dueDate.dateString" ignore="true"/>
   <logic:equal name="resourceAssignmentForm" property="optional" value="true">(optional)</logic:equal></p>
<p><bean:write name="resourceAssignmentForm" property="note" ignore="true"/></p>
<logic:equal name="resourceAssignmentForm" property="canEditResourceAssignment" value="true">
<p><html:link page="/editResource.do" paramId="resourceAssignmentId" paramName="resourceAssignmentForm" paramProperty="resourceAssignmentId">Edit</html:link>
 | <html:link page="/deleteResource.do" paramId="resourceAssignmentId" paramName="resourceAssignmentForm" paramProperty="resourceAssignmentId">Drop from the topic</html:link></p>
</logic:equal>
</logic:notEmpty>
<p><html:link page="/searchResources.do" paramId="resourceId" paramName="resourceAssignmentForm" paramProperty="resource.resourceID">Similar resources</html:link>
 | <html:link page="/createResource.do" paramId="resourceId" paramName="resourceAssignmentForm" paramProperty="resource.resourceID">Add it to a topic</html:link>
 | <html:link page="/">Home</html:link></p>
</body>
</html:html>
