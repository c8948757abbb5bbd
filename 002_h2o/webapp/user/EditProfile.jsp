<%@ include file="/WEB-INF/taglibs.jspf" %>
<%-- Own profile (PrepareEditUserAction, /user/editProfile.do; input of EditUserAction):
     editUserForm, whose password fields hold the stored hash until the user types a new password.
     Posts userID and every UserForm field. --%>
<html:html>
<head><title><bean:message key="page.editProfile.title"/></title></head>
<body>
<h1><bean:message key="page.editProfile.title"/></h1>
<p><h2o:notice/></p>
<html:errors/>
<html:form action="/user/saveProfile">
<html:hidden property="userID"/>
<%@ include file="UserFields.jspf" %>
<p>Password: <html:password property="newPassword"/> Again: <html:password property="verifyNewPassword"/></p>
<p>Show my real name and e-mail address to: <html:select property="privacyInformation">
  <html:option value="1">everyone</html:option>
  <html:option value="2">members of my projects</html:option>
  <html:option value="3">leaders of my projects</html:option>
</html:select></p>
<p>E-mail me about: <html:checkbox property="alertRotisserieDeadlines"/> rotisserie deadlines
   <html:checkbox property="alertPostResponses"/> responses to my posts
   <html:checkbox property="alertInvitation"/> invitations</p>
<p><html:submit value="Save"/></p>
</html:form>
<p><html:link page="/user/profile.do" paramId="userID" paramName="editUserForm" paramProperty="userID">My profile</html:link> | <html:link page="/">Home</html:link></p>
</body>
</html:html>
