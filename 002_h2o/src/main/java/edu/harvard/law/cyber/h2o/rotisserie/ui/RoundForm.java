/*
 * Struts form for one rotisserie round: its question, response format with word limits, due date,
 * optional poll and routing method. A new form starts with the format returned by
 * ResponseFormatEnum.find(2) and that format's word limits. setup creates the due date field if it
 * is absent and gives it the session. validate normalizes the format and limits, then hands off to
 * the poll's own validation when a poll is used.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.db.orb.Round;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.util.SessionedActionForm;
import edu.harvard.law.cyber.h2o.util.fields.EnumField;
import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class RoundForm extends SessionedActionForm {


    private String name;
    private String question;
    private EnumField responseType = new EnumField("responseType", ResponseFormatEnum.getLookup(), ResponseFormatEnum.find(2));
    private int minimumWords = ResponseFormatEnum.find(2).getMinWords();
    private int maximumWords = ResponseFormatEnum.find(2).getMaxWords();
    private Integer roundId;
    private MonthDayTimeField dueDate;
    private boolean usePoll = false;
    private PollForm poll = new PollForm();
    private Integer routingMethod;
    private ArrayList routingOptions;
    /**
     * Starts as "create", and copy carries it across.
     */
    private String sessionType = "create";

    private String formAction = "Cancel";


    /**
     * Copies references, not contents, so afterward both forms share the same responseType,
     * dueDate and poll objects, and a change through one shows in the other. routingOptions and
     * formAction are not copied.
     */
    public static void copy(RoundForm from, RoundForm to) {
        to.setQuestion(from.getQuestion());
        to.setResponseType(from.getResponseType());
        to.setMinimumWords(from.getMinimumWords());
        to.setMaximumWords(from.getMaximumWords());

        to.setRoundId(from.getRoundId());
        to.setName(from.getName());
        to.setDueDate(from.getDueDate());
        to.setUsePoll(from.isUsePoll());
        to.setPoll(from.getPoll());
        to.setRoutingMethod(from.getRoutingMethod());
        to.setSessionType(from.getSessionType());
    }


    /**
     * Keeps an existing due date field and only gives it the current session.
     */
    protected void setup(UserSession userSession) {
        if (dueDate == null) {
            dueDate = new MonthDayTimeField("roundDueDate");
        }
        dueDate.setup(userSession);
    }


    public String getQuestion() {
        return question;
    }


    public void setQuestion(String question) {
        this.question = question;
    }


    public EnumField getResponseType() {
        return responseType;
    }


    public void setResponseType(EnumField responseType) {
        this.responseType = responseType;
    }


    public int getMinimumWords() {
        return minimumWords;
    }


    public void setMinimumWords(int minimumWords) {
        this.minimumWords = minimumWords;
    }


    public int getMaximumWords() {
        return maximumWords;
    }


    public void setMaximumWords(int maximumWords) {
        this.maximumWords = maximumWords;
    }


    public Integer getRoundId() {
        return roundId;
    }


    public void setRoundId(Integer roundId) {
        this.roundId = roundId;
    }


    public MonthDayTimeField getDueDate() {
        return dueDate;
    }


    public void setDueDate(MonthDayTimeField dueDate) {
        this.dueDate = dueDate;
    }


    public String getName() {
        return name;
    }

    // This returns and displays the full round name
    // It checks to see if it is round or final ratings.

    public String getFullName() {

        if (getName() == null) {
            return null;
        }

        // For example, a name of "2" gives "Round 2"; only the exact name "Ratings" gives "Final
        // Ratings".
        if (getName().equals("Ratings")) {
            return ("Final Ratings");
        } else {
            return ("Round " + getName());
        }
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isUsePoll() {
        return usePoll;
    }


    public void setUsePoll(boolean usePoll) {
        this.usePoll = usePoll;
    }


    public PollForm getPoll() {
        return poll;
    }


    public void setPoll(PollForm poll) {
        this.poll = poll;
    }


    public Integer getRoutingMethod() {
        return routingMethod;
    }


    public void setRoutingMethod(Integer routingMethod) {
        this.routingMethod = routingMethod;
    }


    public ArrayList getRoutingOptions() {
        // Built lazily once per form, in the fixed order random, bounce back, poll different, poll
        // same, different project.
        if (routingOptions == null) {
            routingOptions = new ArrayList();
            // TO DO: I18N
            routingOptions.add(new RoutingOption(Round.ROUTING_METHOD_RANDOM, Round.ROUTING_METHOD_RANDOM_LABEL));
            routingOptions.add(new RoutingOption(Round.ROUTING_METHOD_BOUNCE_BACK, Round.ROUTING_METHOD_BOUNCE_BACK_LABEL));
            routingOptions.add(new RoutingOption(Round.ROUTING_METHOD_POLL_DIFFERENT, Round.ROUTING_METHOD_POLL_DIFFERENT_LABEL));
            routingOptions.add(new RoutingOption(Round.ROUTING_METHOD_POLL_SAME, Round.ROUTING_METHOD_POLL_SAME_LABEL));
            routingOptions.add(new RoutingOption(Round.ROUTING_METHOD_DIFFERENT_PROJECT, Round.ROUTING_METHOD_DIFFERENT_PROJECT_LABEL));
        }
        return routingOptions;
    }


    public void setRoutingOptions(ArrayList routingOptions) {
        this.routingOptions = routingOptions;
    }


    public String getSessionType() {
        return sessionType;
    }


    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * Sets the word limits first, then sets the response type to whatever
     * ResponseFormatEnum.findByWords returns for those limits.
     */
    public void setResponseFormat(int min, int max) {
        setMinimumWords(min);
        setMaximumWords(max);
        getResponseType().setValue(ResponseFormatEnum.findByWords(min,max));
    }

    public String getFormAction() {
        return formAction;
    }


    public void setFormAction(String action) {
        formAction = action;
    }


    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        setUserSession(AuthenticationFilter.retrieveUserSession(httpServletRequest));

        ActionErrors errors = new ActionErrors();

        ResponseFormatEnum rt = (ResponseFormatEnum) getResponseType().getValue();

        // A missing choice is treated as custom and stored, so the entered word limits are kept.
        if (rt == null) {
            rt = ResponseFormatEnum.CUSTOM;
            getResponseType().setValue(rt);
        }

        // preset formats override the entered word limits
        if (rt != ResponseFormatEnum.CUSTOM) {
            setMinimumWords(rt.getMinWords());
            setMaximumWords(rt.getMaxWords());
        }

        // Both negative-limit errors are reported under the same customResponseType property.
        if (getMinimumWords() < 0) {
            errors.add("customResponseType", new ActionError("customResponseType.minimumWordsString.parseError"));
        }
        if (getMaximumWords() < 0) {
            errors.add("customResponseType", new ActionError("customResponseType.maximumWordsString.parseError"));
        }

        // A question made only of whitespace is stored as null.
        if ((question != null) && question.trim().length() < 1) {
            question = null;
        }

        // Poll validation runs only when the round's own checks passed. Its result then replaces
        // the empty error set.
        if (!errors.empty()) {
            return errors;
        }

        if (isUsePoll()) {
            errors = getPoll().validate(actionMapping, httpServletRequest);
        }

        return errors;
    }


}
