package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.H2O;

import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Methods for accessing Velocity templates.  Init must be called first.
 *
 */
public class H2OTemplates {

    /**
     * This method must be called before using the others in this
     * class. Configures the Velocity loader based on the supplied
     * directory. Will use this directory to look for templates when
     * loading
     */
    public static synchronized void init(String templateDirectory)
            throws TemplateException {

        // This configures the process-wide Velocity singleton. A second call reconfigures it for
        // every caller.
        try {
            Properties p = new Properties();

            // load templates from the supplied directory
            p.setProperty("file.resource.loader.path", templateDirectory);

            // template caching, enabled unless configured otherwise
            String cacheKey = "file.resource.loader.cache";
            String cacheValue = H2O.getProperties().getProperty(cacheKey);
            // An unset property turns caching on.
            p.setProperty(cacheKey, (cacheValue == null) ? "true" : cacheValue);

            // how often templates are checked for changes, 300 unless
            // configured otherwise
            String intervalKey = "file.resource.loader.modificationCheckInterval";
            String intervalValue = H2O.getProperties().getProperty(intervalKey);
            // Templates are checked for changes every 300 seconds unless configured otherwise.
            p.setProperty(intervalKey, (intervalValue == null) ? "300" : intervalValue);

            // Wire the velocity logs back to log4j
            p.setProperty("runtime.log.logsystem.class",
                    "org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
            p.setProperty("runtime.log.logsystem.log4j.category", "velocity");
            // Velocity errors are logged with stack traces under the "velocity" log4j category.
            p.setProperty("runtime.log.error.stacktrace", "true");

            // Now initialize. MUST be done before we do anything else!
            Velocity.init(p);
        }
        catch (Exception e) {
            throw new TemplateException(e);
        }
    }

    /**
     * Calling this before init means Velocity runs unconfigured. Every lookup failure surfaces as
     * TemplateException.
     */
    public static Template getTemplate(String templateName) throws TemplateException {

        Template t = null;
        try {
            t = Velocity.getTemplate(templateName);
        }
        catch (ResourceNotFoundException e) {
            throw new TemplateException(e);
        }
        catch (ParseErrorException e) {
            throw new TemplateException(e);
        }
        catch (Exception e) {
            throw new TemplateException(e);
        }
        return t;

    }
}
