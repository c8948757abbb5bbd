package edu.harvard.law.cyber.h2o.log4j;

import java.util.Date;

import org.apache.ecs.xml.XML;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * XML layout for Log4J.  Each event is written as an <code>event</code> element
 * whose body is the rendered message, inserted without escaping.
 * Exceptions are ignored.
 */

public class H2OXMLLayout extends Layout {

  public String[] getOptionStrings() {
    return new String[] { };
  }

  // No options
  public void setOption(String key, String value) { }
	
  public void activateOptions() {
  }

  /**
   * Format the event as an XML element with the rendered message as its body.
   */
  public String format(LoggingEvent event) {
    XML xml = new XML ("event");
    
    // The elapsed attribute is milliseconds from logging start to the event. The date attribute is
    // the time of formatting, not of the event.
    xml.addXMLAttribute("priority", event.getLevel().toString());
    xml.addXMLAttribute("elapsed", Long.toString(event.timeStamp - LoggingEvent.getStartTime()));
    xml.addXMLAttribute("date", (new Date()).toString());
    xml.addXMLAttribute("class", event.categoryName);

    // Filtering is turned off so that XML produced by the message renderers goes in as markup. It
    // is turned back on for anything added later.
    xml.setFilterState(false);
    xml.addElement(event.getRenderedMessage());
    xml.setFilterState(true);
		
    return xml.toString() + Layout.LINE_SEP;
  }
	
  /**
   * Returning true tells appenders that this layout leaves throwables out of its output.
   */
  public boolean ignoresThrowable() {
    return true;
  }
}
