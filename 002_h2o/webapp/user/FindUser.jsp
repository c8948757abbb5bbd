<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Find users (PrepareFindUserAction, FindUserAction): findUserForm. Search posts name with
     formAction Search; when the search came from the leaders or owner page (forward, projectID), the
     found users are offered as checkboxes foundUsers and go back there with formAction Select (or
     cancel). --%>
<html:html>
<head><title><bean:message key="page.findUser.title"/></title></head>
<body>
<h1><bean:message key="page.findUser.title"/></h1>
<html:errors/>
<html:form action="/findUser" focus="name">
<html:hidden property="forward"/>
<html:hidden property="projectID"/>
<p>Name: <html:text property="name"/> <html:submit property="formAction" value="Search"/></p>
<logic:present name="findUserForm" property="results">
<logic:empty name="findUserForm" property="results"><p>No user found.</p></logic:empty>
<logic:iterate id="user" name="findUserForm" property="results">
  <p><logic:notEmpty name="findUserForm" property="forward"><html:multibox property="foundUsers"><bean:write name="user" property="id"/></html:multibox></logic:notEmpty>
  <html:link page="/user/profile.do" paramId="userID" paramName="user" paramProperty="id"><bean:write name="user" property="name"/></html:link>
  </p>
</logic:iterate>
</logic:present>
<logic:notEmpty name="findUserForm" property="forward">
<p><html:submit property="formAction" value="Select"/> <html:cancel/></p>
</logic:notEmpty>
</html:form>
<p><html:link page="/">Home</html:link></p>
</body>
</html:html>
