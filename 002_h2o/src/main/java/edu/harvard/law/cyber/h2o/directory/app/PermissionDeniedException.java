package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import javax.servlet.ServletException;

/**
 * Exception thrown when a user does not have permission to access a
 * page or perform a data modification action.
 * 
 */
public class PermissionDeniedException extends ServletException
  {
  /**
   * User who was refused, kept beside the message so handlers can report who was denied.
   */
  private CaseInsensitiveString userName;
  
  public PermissionDeniedException(CaseInsensitiveString userName, String msg)
    {
    super(msg);
    this.userName = userName;
    }
  
  public CaseInsensitiveString getUserName()
    {
    return userName;
    }

  public void setUserName(CaseInsensitiveString userName)
    {
    this.userName = userName;
    }
  }
