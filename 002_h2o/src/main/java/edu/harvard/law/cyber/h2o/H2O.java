package edu.harvard.law.cyber.h2o;

import edu.harvard.law.cyber.h2o.email.H2OTemplates;
import edu.harvard.law.cyber.h2o.orb.DBBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class H2O {

	private static final String APPLICATION_NAME = "h2o.applicationName";

	private static boolean initDone = false;

	// contains the h2o application configuration
	private static Properties properties;

	// cached value from properties file
	private static String applicationName;

	static Class h2oClass;

	public static Properties getProperties() {
		return properties;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	/**
	 * Find and initialize the application configuration system from a standard location.
	 * The standard configuration file "h2o.properties" is looked for in the following locations:
	 * <ol>
	 * <li>The location specified with the h2o.configuration system property.
	 * <li>The user's home directory.
	 * <li>the h2o web application directory, if available
	 * </ol>
	 */
	public static void init() throws H2OException {
		if (initDone) return;

		try {
			String configFile = System.getProperty("h2o.configuration");
			if (configFile != null) {
				init(configFile);
				return;
			}

			configFile = System.getProperty("user.home") + "/.h2o.properties";
			if (new File(configFile).exists()) {
				init(configFile);
				return;
			}

			configFile = "./webapp/WEB-INF/h2o.properties";
			if (new File(configFile).exists()) {
				init(configFile);
				return;
			}

			configFile = "./WEB-INF/h2o.properties";
			if (new File(configFile).exists()) {
				init(configFile);
				return;
			}

			configFile = System.getProperty("user.home") + "/h2o/webapp/WEB-INF/h2o.properties";
			if (new File(configFile).exists()) {
				init(configFile);
				return;
			}


		}
		catch (H2OException e) {
			throw e;
		}
		catch (Exception e){
			 throw new H2OException(e);
		}
			throw new H2OException("unable to find a configuration file");
	}

	/**
	 * initialize input from a properties file.
	 */
	public static void init(final String fileName) throws H2OException {
		if (initDone) return;
		try {
			InputStream in = new FileInputStream(fileName);
			try {
				init(in, getDirectory(fileName));
			} finally {
				in.close();
			}
			Category logger = Category.getInstance(h2oClass == null ?
				(h2oClass = classForName("edu.harvard.law.cyber.h2o.H2O")) : h2oClass);
			logger.info("loaded config file " + fileName);
		} catch (Exception e) {
			throw new H2OException(e);
		}
	}

	/**
	 * Initialize with data from an InputStream, and set the WEB-INF directory system property.
	 */
	public static void init(InputStream configData, String workingDirectory) throws H2OException {
		if (initDone) return;
		try {
			System.setProperty("WEB-INF", workingDirectory);

			Properties props = new Properties();
			props.load(configData);

			PropertyConfigurator.configure(props);
			properties = props;
			applicationName = properties.getProperty(APPLICATION_NAME);
			initDone = true;

			DBBase.initPool();
			H2OTemplates.init(workingDirectory +"/templates");
		}
		catch (Exception e) {
			throw new H2OException(e);
		}
	}

	// return the directory path part of a filename.
	private static String getDirectory(String fileName)	{
		int endIndex = fileName.lastIndexOf("/");
		if (endIndex == -1)
			return ".";
		else
			return fileName.substring(0, endIndex);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
