package edu.harvard.law.cyber.h2o.directory.ui;

import org.apache.struts.action.ActionForm;

/**
 * Form behind the login page. loginAttempts counts the failed attempts so far and travels as a hidden field; path is where a successful login goes.
 */
public class LoginForm extends ActionForm
{
    private String username;
    private String password;
    private String loginAttempts;
    private String path;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getLoginAttempts()
    {
        return loginAttempts;
    }

    public void setLoginAttempts(String loginAttempts)
    {
        this.loginAttempts = loginAttempts;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
