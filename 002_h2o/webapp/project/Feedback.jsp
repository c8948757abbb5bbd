<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Feedback form (/feedback.do): posts subject and body to ProcessFeedbackAction --%>
<html:html>
<head><title><bean:message key="page.feedback.title"/></title></head>
<body>
<h1><bean:message key="page.feedback.title"/></h1>
<html:form action="/processFeedback">
<p>Subject: <html:text property="subject" size="60"/></p>
<p><html:textarea property="body" rows="10" cols="70"/></p>
<p><html:submit value="Send Feedback"/></p>
</html:form>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
