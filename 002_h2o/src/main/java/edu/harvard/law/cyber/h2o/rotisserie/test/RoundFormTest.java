/*
 * Tests RoundForm on its own. One test checks that copy carries each set property into a blank
 * form. The other checks that validate replaces the word limits with those of the chosen response
 * format. setUp builds the same kind of minute-aligned begin date, owner session, mapping and
 * simulated request as the rotisserie form fixture, but without calling H2O.init.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.db.testdata.RotisserieCases;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.rotisserie.ui.ResponseFormatEnum;
import edu.harvard.law.cyber.h2o.rotisserie.ui.RoundForm;
import edu.harvard.law.cyber.h2o.util.fields.EnumField;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

import org.apache.struts.action.ActionMapping;

import servletunit.HttpServletRequestSimulator;
import servletunit.ServletContextSimulator;

/**
 *  Test the RoundForm post-processing as well as copy utility method.
 */
public class RoundFormTest extends TestCase {
  private static final long MINUTE = 1000 * 60;
  
  private static final long HOUR = MINUTE * 60;
  
  private static final long DAY = HOUR * 24;
  
  private Date beginDate;
  
  private RoundForm roundForm;
  
  private UserSession userSession;
  
  private ActionMapping mapping;
  
  private HttpServletRequestSimulator request;
  
  
  public RoundFormTest(String s) {
    super(s);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
 
    Date beginDate = new Date(System.currentTimeMillis() + DAY);
    // Unlike the rotisserie form fixture, this calendar uses the default time zone, not the
    // session's.
    Calendar cal = Calendar.getInstance();
    cal.setTime(beginDate);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    
    userSession = RotisserieCases.getOwnerUserSession();
    this.beginDate = cal.getTime();
      
    mapping = new ActionMapping();  
    HttpServletRequestSimulator sim = new HttpServletRequestSimulator(new ServletContextSimulator());
    sim.setMethod(1);
    request = sim;
    request.setAttribute(AuthenticationFilter.class.getName() + ".userSession", userSession);
    
  }
  
  /**
   * Sets question, id, word limits, name and due date on one form, copies them into a blank one,
   * and compares each property pair.
   */
  public void testRoundCopy () {
    roundForm = new RoundForm();
    String question = "blah blah blah";
    Integer roundId = new Integer(300);
    int minWords = 800;
    int maxWords = 900;
    String name = "Ratings";
    
    // A due date of June 3 at 12:00 AM, given the session before its strings are set.
    MonthDayTimeField dft = new MonthDayTimeField("roundTest");
    dft.setup(userSession);
    dft.setMonthString("Jun");
    dft.setDayString("3");
    dft.setTimeString("12:00 AM");
    
    roundForm.setQuestion(question);	
    roundForm.setRoundId(roundId);
	roundForm.setMinimumWords(minWords);
	roundForm.setMaximumWords(maxWords);
	roundForm.setName(name);
	roundForm.setDueDate(dft);
    
    RoundForm copyForm = new RoundForm();
  
    RoundForm.copy(roundForm, copyForm);
    assertEquals(roundForm.getQuestion(), copyForm.getQuestion());
    assertEquals(roundForm.getRoundId(), copyForm.getRoundId());
    assertEquals(roundForm.getMinimumWords(), copyForm.getMinimumWords());
    assertEquals(roundForm.getMaximumWords(), copyForm.getMaximumWords());
    assertEquals(roundForm.getName(), copyForm.getName());
    assertEquals(roundForm.getDueDate(), copyForm.getDueDate());
  }
  
  /**
   * Tests to make sure the correct values are assigned to the minimum and maximum 
   * word values when a response type is chosen. 
   */
  public void testResponseFormatValidation() {      
    roundForm = new RoundForm();
    String question = "blah blah blah";
    Integer roundId = new Integer(300);
    // The response type is preset from ResponseFormatEnum's lookup; the expected limits are read
    // back from that same enum value.
    EnumField rt = new EnumField("responseType", ResponseFormatEnum.getLookup(), ResponseFormatEnum.find(5));
    // The test passes only if, after validate, these limits equal the chosen format's own minimum
    // and maximum.
    int minWords = 1;
    int maxWords = 2;
    String name = "Ratings";
      
    // Unlike testRoundCopy, this due-date field is never given the session.
    MonthDayTimeField dft = new MonthDayTimeField("roundTest");
    dft.setMonthString("Jun");
    dft.setDayString("3");
    dft.setTimeString("12:00 AM");
      
    roundForm.setQuestion(question);	
    roundForm.setRoundId(roundId);
      roundForm.setMinimumWords(minWords);
      roundForm.setMaximumWords(maxWords);
      roundForm.setName(name);
      roundForm.setDueDate(dft);
      roundForm.setResponseType(rt);
        
    // The returned errors are ignored; only validate's effect on the word limits is checked.
    roundForm.validate(mapping, request);
      
    assertEquals(roundForm.getMinimumWords(), ((ResponseFormatEnum)rt.getValue()).getMinWords() );
    assertEquals(roundForm.getMaximumWords(), ((ResponseFormatEnum)rt.getValue()).getMaxWords() );
  }  
}
