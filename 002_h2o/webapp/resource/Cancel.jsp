<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- ProcessCreateResourceAction "cancel": back to the topic. A redirect, since a forwarded multipart
     post reaches the next action without its parameters. --%>
<logic:redirect page="/ViewTopic.do" paramId="topicId" paramName="resourceAssignmentForm" paramProperty="topicId"/>
