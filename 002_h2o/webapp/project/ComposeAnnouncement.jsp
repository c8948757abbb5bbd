<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Announcement (ComposeProjectAnnouncementAction): mailProjectAnnouncementForm; posts projectID, subject, body --%>
<html:html>
<head><title><bean:message key="page.project.announcement.title"/></title></head>
<body>
<h1><bean:message key="page.project.announcement.title"/>: <bean:write name="mailProjectAnnouncementForm" property="projectName" ignore="true"/></h1>
<html:errors/>
<p>The message goes by e-mail to every participant of the project.</p>
<html:form action="/mailProjectAnnouncement">
<html:hidden property="projectID"/>
<p>Subject: <html:text property="subject" size="60"/></p>
<p><html:textarea property="body" rows="10" cols="70"/></p>
<p><html:submit value="Send"/></p>
</html:form>
</body>
</html:html>
