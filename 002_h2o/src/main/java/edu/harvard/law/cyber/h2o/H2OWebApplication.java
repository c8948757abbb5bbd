/*
 * Servlet context listener that starts H2O when the web application loads and stops the event
 * monitor when it unloads. Startup runs in order: load the configuration and check the database,
 * set up mail from the loaded properties, then start the indexer and the optional monitor. Each
 * step after the first depends on the properties that first step leaves in H2O. Any failure is
 * only logged to the servlet context, and the steps after it are skipped.
 */
package edu.harvard.law.cyber.h2o;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.util.H2OExceptionHandler;
import edu.harvard.law.cyber.h2o.util.monitor.H2OEventMonitor;
import edu.harvard.law.cyber.h2o.util.search.H2OIndexer;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Category;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

public class H2OWebApplication implements ServletContextListener {

	private static final String MONITOR_INTERVAL_PROP =
		"h2o.event.monitor.poll.interval";

	private static final String MONITOR_START_PROP =
		"h2o.event.monitor.start";

	private static final String INDEX_START_PROP =
		"h2o.index.start";

	private static final String APP_PROPERTIES_FILE = "/WEB-INF/h2o.properties";
	private static final String APP_RESOURCES = "edu.harvard.law.cyber.h2o.ApplicationResources";
	/**
	 * Poll interval in milliseconds; it stays 0 unless a parseable value is configured.
	 */
	private static Long monitorInterval = new Long(0);
	private static boolean isMonitorStart = false;

	private static final MessageResources appResources =
		MessageResourcesFactory.createFactory().createResources(APP_RESOURCES);

	/**
	 * Held per listener instance so contextDestroyed can stop the monitor that this instance
	 * started.
	 */
	private H2OEventMonitor monitor = null;

	public static MessageResources getAppResources() {
		return appResources;
	}

	public H2OWebApplication() {}

	public void contextInitialized(ServletContextEvent event) {
		try {
			initApp(event);
			H2OMailConfig.init(H2O.getProperties());
			initIndex();
			initMonitor();
		}
		catch (H2OException e) {
			ServletContext context = event.getServletContext();
			Throwable cause = e;
			// H2O.init wraps failures, so the wrapped cause is logged when present to show the
			// underlying error.
			if (e.getCause() != null)
				cause = e.getCause();
			context.log("H2O init failed: " + cause.getMessage(), cause);
		}
		catch (Exception e) {
			ServletContext context = event.getServletContext();
			context.log("H2O init failed: " + e.getMessage(), e);
		}
	}

	private void initApp(ServletContextEvent event) throws Exception {
		ServletContext context = event.getServletContext();
		InputStream stream = context.getResourceAsStream(APP_PROPERTIES_FILE);

		try {
			// The real path of the web root plus /WEB-INF becomes the working directory that H2O
			// uses for templates and for its WEB-INF system property.
			H2O.init(stream, context.getRealPath("/") + "/WEB-INF");
		}
		finally {
			if (stream != null)
				stream.close();
		}
		context.setAttribute("webServerName",
			H2O.getProperties().getProperty("h2o.webserver.name"));

		context.setAttribute("applicationName", H2O.getApplicationName());
		// The Class is looked up once and cached in webApplicationClass for later calls.
		Category c = Category.getInstance(
			webApplicationClass == null ? 
			(webApplicationClass = classForName("edu.harvard.law.cyber.h2o.H2OWebApplication")) : webApplicationClass);
		c.info("initialized H2OWebApplication");

		//confirm db connnection
		boolean success = false;
		Connection db = null;
		try {
			db = DBBase.getConnection();
			Statement stmt = db.createStatement();
			try {
				// A trivial query proves the pooled connection works; an SQL failure here
				// propagates out and skips the remaining startup steps.
				stmt.execute("SELECT 1");
			}
			finally {
				stmt.close();
			}
			c.info("Successfully connected to h2o database");
			success = true;
		}
		finally {
			// Closing in finally releases the connection even when the test query fails.
			if (db != null)
				db.close();
		}
		if (!success)
			c.fatal("Unable to connect to h2o database");
	}

	private void initIndex() {
		String startVal = H2O.getProperties().getProperty(INDEX_START_PROP,
			"true");
		// Indexing is on by default; Boolean.valueOf treats only true, in any case, as true, so a
		// value of yes disables it.
		boolean startIndexer = Boolean.valueOf(startVal).booleanValue();

		if (startIndexer) {
			H2OIndexer.getIndexer(new H2OExceptionHandler() {
				private Category log = H2OIndexer.getLog();
				public void handle(Throwable e) {
					log.error("indexer task caught exception", e);
				}
			});
		}
	}

	private void initMonitor() {
		String startVal = H2O.getProperties().getProperty(MONITOR_START_PROP,
			"false");
		isMonitorStart = Boolean.valueOf(startVal).booleanValue();

		String intervalVal = H2O.getProperties().getProperty(MONITOR_INTERVAL_PROP);
		if (intervalVal != null) {
			try {
				// The property is in seconds: a value of 30 becomes 30000 ms. An unparseable value
				// keeps whatever interval was set before.
				monitorInterval = new Long(Long.parseLong(intervalVal) * 1000);
			}
			catch (NumberFormatException e) {
				//use the default
			}
		}
		if (isMonitorStart) {
			// The handler logs exceptions from monitor tasks to the monitor's own log.
			monitor = H2OEventMonitor.getMonitor(monitorInterval,
				new H2OExceptionHandler() {
				private Category log = H2OEventMonitor.getLog();
				public void handle(Throwable e) {
					log.error("monitor event task caught exception", e);
				}
			});
		}
	}


	public void contextDestroyed(ServletContextEvent event) {
		if (monitor != null)
			monitor.stop();
	}

	  /**
	   * Gets whether events are monitored.
	   */
	  public static boolean isMonitorStart() {
	   	return isMonitorStart;
	  }

	  /**
	   * Gets the polling interval of the event monitor, in milliseconds.
	   */
	  public static Long getMonitorInterval() {
	  	return monitorInterval;
	  }

	static Class webApplicationClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A missing class is turned into NoClassDefFoundError, so callers need no
			// checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
