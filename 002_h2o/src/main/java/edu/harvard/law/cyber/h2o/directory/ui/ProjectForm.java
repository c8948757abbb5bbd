/*
 * Form bean for creating or editing a project. It carries text fields, three DateFields,
 * visibility flags, registration and invitation policies, and a license type. setup creates each
 * missing DateField and sets the server-time-zone format on all three. The date-string setters
 * write into those objects, so they need setup to have run first; before that, the getters return
 * null. validate requires a name and a start date, parses whichever dates were entered, and
 * rejects an empty license type. toQueryString writes most fields back out as URL parameters.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.directory.filters.AuthenticationFilter;
import edu.harvard.law.cyber.h2o.util.DateUtil;
import edu.harvard.law.cyber.h2o.util.SessionedActionForm;
import edu.harvard.law.cyber.h2o.util.StringUtil;
import edu.harvard.law.cyber.h2o.util.fields.DateField;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ProjectForm extends SessionedActionForm {
	/**
	 * Offsets are passed to each DateField: 0 for the start date, 86340000 for the end-of-day
	 * fields.
	 */
	private static final long OFFSET_FIRST_SECOND_OF_DAY = 0L;

	/**
	 * 86340000 ms is 23 h 59 min (23 × 3,600,000 + 59 × 60,000). It is used for the end date and
	 * the registration deadline.
	 */
	private static final long OFFSET_1159PM = 86340000L;

	private Integer projectID;
	private String projectName;
	private DateField startDate;
	private Integer ownerID;
	private DateField endDate;
	private DateField registrationDeadline;
	private String affiliation;
	private String keywords;
	private String description;
	private boolean hideBoards = false;
	private boolean messageBoardVisibility;
	private boolean rotisserieVisibility;
	/**
	 * The registration and invitation policies default to the Project constants for open
	 * registration and asking before invitations.
	 */
	private Integer projectRegistration = Project.PROJECT_REGISTRATION_OPEN;
	private Integer rotisserieInvitationPolicy = Project.ROTISSERIE_INVITATION_POLICY_ASK;
	/**
	 * The empty default is also the first choice in licenseTypes, and validate rejects it, so the
	 * user has to pick a real license.
	 */
	private String licenseType = "";
	/**
	 * The list offered to the license drop-down, with an empty placeholder first.
	 */
	private static final String[] licenseTypes = { "", "Creative Commons: Attribution",
			"Creative Commons: Attribution-No Derivative Works",
			"Creative Commons: Attribution-No Derivative Works-NonCommercial",
			"Creative Commons: Attribution-NonCommercial",
			"Creative Commons: Attribution-NonCommercial-Share Alike",
			"Creative Commons: Attribution-Share Alike", "Creative Commons: No Derivative Works",
			"Creative Commons: No Derivative Works-NonCommercial", "Creative Commons: NonCommercial",
			"Creative Commons: NonCommercial-Share Alike", "Creative Commons: Share Alike" };
	public static final String YES = "Yes";
	public static final String NO = "No";
	private String formAction = "";
	private String CCUrl;

	public ProjectForm() {
		super();
	}

	/**
	 * Clears only the two visibility flags; hideBoards keeps its value. If this runs before
	 * request values are applied, an unticked checkbox, which submits nothing, ends up false.
	 */
	public void reset() {
		rotisserieVisibility = false;
		messageBoardVisibility = false;
	}

	public String getFormAction() {
		return formAction;
	}

	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public void setCCUrl(String CCUrl) {
		this.CCUrl = CCUrl;
	}

	public String getCCUrl() {
		return CCUrl;
	}

	/**
	 * A null string is ignored, leaving whatever date string the field already held. The same
	 * holds for the end-date and deadline setters.
	 */
	public void setStartDateString(String startDateString) {
		if (startDateString != null) {
			getStartDate().setDateString(startDateString);
		}
	}

	public void setEndDateString(String endDateString) {
		if (endDateString != null) {
			getEndDate().setDateString(endDateString);
		}
	}

	public void setRegistrationDateString(String registrationDateString) {
		if (registrationDateString != null) {
			getRegistrationDeadline().setDateString(registrationDateString);
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list view over the shared static array, not a new list.
	 */
	public List getLicenseTypes() {
		return Arrays.asList(licenseTypes);
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	/**
	 * Each DateField is built only if absent, so values survive repeated calls. The date format is
	 * reapplied every time.
	 */
	protected void setup(UserSession session) {
		if (startDate == null) {
			startDate = new DateField("startDate", OFFSET_FIRST_SECOND_OF_DAY);
		}
		startDate.setDateFormat(DateUtil.getServerTimeZoneDateFormat());

		if (endDate == null) {
			endDate = new DateField("endDate", OFFSET_1159PM);
		}
		endDate.setDateFormat(DateUtil.getServerTimeZoneDateFormat());

		if (registrationDeadline == null) {
			registrationDeadline = new DateField("registrationDeadline", OFFSET_1159PM);
		}
		registrationDeadline.setDateFormat(DateUtil.getServerTimeZoneDateFormat());
	}

	public Integer getProjectID() {
		return projectID;
	}

	public void setProjectID(Integer projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public DateField getStartDate() {
		return startDate;
	}

	public Integer getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(Integer ownerID) {
		this.ownerID = ownerID;
	}

	public DateField getEndDate() {
		return endDate;
	}

	public DateField getRegistrationDeadline() {
		return registrationDeadline;
	}

	public void setRegistrationDeadline(DateField registrationDeadline) {
		this.registrationDeadline = registrationDeadline;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getHideBoards() {
		return hideBoards;
	}

	public void setHideBoards(boolean hideBoards) {
		this.hideBoards = hideBoards;
	}

	public boolean getMessageBoardVisibility() {
		return messageBoardVisibility;
	}

	public void setMessageBoardVisibility(boolean messageBoardVisibility) {
		this.messageBoardVisibility = messageBoardVisibility;
	}

	public boolean getRotisserieVisibility() {
		return rotisserieVisibility;
	}

	public void setRotisserieVisibility(boolean rotisserieVisibility) {
		this.rotisserieVisibility = rotisserieVisibility;
	}

	public Integer getProjectRegistration() {
		return projectRegistration;
	}

	public void setProjectRegistration(Integer projectRegistration) {
		this.projectRegistration = projectRegistration;
	}

	public Integer getRotisserieInvitationPolicy() {
		return rotisserieInvitationPolicy;
	}

	public void setRotisserieInvitationPolicy(Integer rotisserieInvitationPolicy) {
		this.rotisserieInvitationPolicy = rotisserieInvitationPolicy;
	}

	/**
	 * Returns a query string representation of the fields of this form.
	 */
	public String toQueryString() {
		// End date, registration deadline and the two visibility flags are not written. Text
		// values are URL-encoded, for example "Law & Tech" becomes "Law+%26+Tech".
		StringBuffer queryString = new StringBuffer();

		queryString.append("?projectID=");
		// A null Integer is appended as the text "null". The same applies to ownerID and the two
		// policy fields.
		queryString.append(projectID);
		queryString.append("&projectName=");
		// projectName, affiliation, keywords, description and the start date string are encoded
		// with no null check, so they must be non-null here.
		queryString.append(URLEncoder.encode(projectName));
		queryString.append("&startDateString=");
		queryString.append(URLEncoder.encode(startDate.getDateString()));
		queryString.append("&ownerID=");
		queryString.append(ownerID);
		queryString.append("&licenseType=");
		// A null license type is appended as the text "null" rather than being encoded.
		queryString.append(licenseType == null ? null : URLEncoder.encode(licenseType));
		queryString.append("&affiliation=");
		queryString.append(URLEncoder.encode(affiliation));
		queryString.append("&keywords=");
		queryString.append(URLEncoder.encode(keywords));
		queryString.append("&description=");
		queryString.append(URLEncoder.encode(description));
		queryString.append("&hideBoards=");
		queryString.append(hideBoards);
		queryString.append("&projectRegistration=");
		queryString.append(projectRegistration);
		queryString.append("&rotisserieInvitationPolicy=");
		queryString.append(rotisserieInvitationPolicy);

		return queryString.toString();
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// The user session is stored on the form before any checks run.
		setUserSession(AuthenticationFilter.retrieveUserSession(request));

		ActionErrors errors = new ActionErrors();
		requireValue(errors, "projectName");
		requireValue(errors, "startDate.dateString");

		// Returns early if the name or start date is missing, so the start date is never parsed
		// while empty.
		if (!errors.empty()) {
			return errors;
		}

		/* try to parse user-entered dates into Date objects */
		startDate.parse(errors);

		// End date and registration deadline are optional and are parsed only when the user
		// entered text.
		if (!StringUtil.isEmpty(endDate.getDateString())) {
			endDate.parse(errors);
		}

		if (!StringUtil.isEmpty(registrationDeadline.getDateString())) {
			registrationDeadline.parse(errors);
		}

		// Runs after date parsing, so license and date errors are returned together. Only the
		// empty string is rejected here.
		if ("".equals(getLicenseType())) {
			errors.add("licenseType", new ActionError("error.licenseType.missingValue"));
		}
		return errors;
	}
}
