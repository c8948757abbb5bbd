package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.User;

import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Abstract parent class representing a notification email.  Concrete
 * subclasses are built up by working from a Velocity template, and
 * acting as its context, by calling getter methods.
 * <p/>
 */
public abstract class H2OEmail {

    // one email template is shared by all subclasses: the email footer
    public final static String EMAIL_FOOTER_TEMPLATE = "EmailFooter.vm";
    
    // delivered in context
    protected VelocityContext context = new VelocityContext();

    // recipient of email
    protected User user;

    /**
     * Read from configuration in the no-argument constructor. Later direct assignments do not
     * reach the context map unless a setter re-puts the key.
     */
    protected String webServerName;
    protected String responseScript;
    protected String systemFromAddress;

    protected String applicationName;

    // whether custom parameters are present in the email template
    protected boolean customParams = false;

    /**
     * Every email reads the application name and the three mail properties when it is built, and
     * copies them into the context.
     */
    public H2OEmail() {
        applicationName = H2O.getApplicationName();
        webServerName = H2O.getProperties().getProperty("h2o.webserver.name");
        responseScript = H2O.getProperties().getProperty("h2o.mail.responseScript");
        systemFromAddress = H2O.getProperties().getProperty("h2o.mail.systemFromAddress");

        context.put("applicationName", applicationName);
        context.put("webServerName", webServerName);
        context.put("responseScript", responseScript);
        context.put("systemFromAddress", systemFromAddress);
    }


    public void setCustomParams(boolean customParams) {
        this.customParams = customParams;
    }

    public boolean getCustomParams() {
        return customParams;
    }

    public String getSystemFromAddress() {
        return systemFromAddress;
    }

    public String getApplicationName() {
        return applicationName;
    }



    /**
     * Creates an email addressed to the given user.
     *
     * @param user
     */
    public H2OEmail(User user) {
        // this() has to run first so configuration and context are ready before the recipient is
        // set.
        this();
        setUser(user);
    }

    /**
     * Command pattern to retrieve template name, which
     * gets implemented in subclasses.
     */
    public abstract String getTemplateBodyName();

    /**
     * Command pattern to retrieve template name, which
     * gets implemented in subclasses.
     */
    public abstract String getTemplateSubjectName();

    /**
     * Alert preference of the recipient that applies to this email.
     */
    public abstract User.AlertPreference getUserAlertPreference();

    /**
     * Uses the platform default charset. A null string throws NullPointerException, so URL
     * builders need a user set.
     */
    public static String encode(String string) {
        return URLEncoder.encode(string);
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Bean methods to deliver context.
     */
    public String getUserFirstName() {
        // Returns null when no recipient is set. These getters are how templates reach user fields
        // through "ctx".
        return user == null ? null : user.getFirstName().toString();
    }

    public String getUserLastName() {
        return user == null ? null : user.getLastName().toString();
    }

    public String getUsername() {
        return user == null ? null : user.getName().toString();
    }

    public String mergeBody() throws TemplateException {
        StringWriter sw = new StringWriter();
        mergeBody(sw);
        return sw.toString();
    }

    public void mergeBody(Writer writer) throws TemplateException {
        // The body template is rendered first. The shared footer is then rendered into the same
        // writer, so every body ends with it.
        internalMerge(getTemplateBodyName(), writer);

        // merge the template body and then append the footer
        // for every email
        internalMerge(EMAIL_FOOTER_TEMPLATE, writer);
    }

    public String mergeSubject() throws TemplateException {
        StringWriter sw = new StringWriter();
        mergeSubject(sw);
        // Trimmed so stray whitespace or newlines from the subject template don't reach the
        // header.
        return sw.toString().trim();
    }

    public void mergeSubject(Writer writer) throws TemplateException {
        internalMerge(getTemplateSubjectName(), writer);
    }

    /**
     * Every merge re-binds "ctx" to this object, so templates always see the current getters.
     */
    private void internalMerge(String templateName, Writer writer)
            throws TemplateException {

        // get the template of this instance
        Template emailTemplate = H2OTemplates.getTemplate(templateName);

        /* add this object to the context */
        context.put("ctx", this);

        try {
            /* now render the template into the writer */
            emailTemplate.merge(context, writer);
        }
        catch (ResourceNotFoundException e) {
            throw new TemplateException(e);
        }
        catch (ParseErrorException e) {
            throw new TemplateException(e);
        }
        catch (Exception e) {
            // Any other rendering failure is wrapped too, so callers only handle
            // TemplateException.
            throw new TemplateException(e);
        }
    }
}
