/*
 * Carries a resource's descriptive data through the upload, edit and license-selection pages: file
 * details, license and learning type choices, bibliographic text and checkbox flags. Authors and
 * editors are each kept two ways, as one "; "-joined string and as a list. Each getter fills the
 * empty side from the other on first read. isUploadedFile and isUpload decide from the file fields
 * whether a file is present. validate uses isUpload to choose which license checks apply and takes
 * a separate path for the license selection page.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.util.H2OActionForm;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class ResourceForm extends H2OActionForm {

	private static final Integer ZERO = new Integer(0);
	public static String RESTRICTED_ACCESS = "This material is available only to my project for educational purposes";
	private ArrayList languages = new ArrayList();
	/**
	 * The empty first entry stands for no license chosen; validate treats an empty newLicenseType
	 * as missing.
	 */
	private static final String[] licenseTypes = { "",
		    "Creative Commons: Attribution",
		    "Creative Commons: Attribution-No Derivative Works",
		    "Creative Commons: Attribution-No Derivative Works-NonCommercial",
		    "Creative Commons: Attribution-NonCommercial",
		    "Creative Commons: Attribution-NonCommercial-Share Alike",
		    "Creative Commons: Attribution-Share Alike",
		    "Creative Commons: No Derivative Works",
		    "Creative Commons: No Derivative Works-NonCommercial",
		    "Creative Commons: NonCommercial",
		    "Creative Commons: NonCommercial-Share Alike",
		    "Creative Commons: Share Alike" };
	/**
	 * Order matters here, because learningType defaults to entry 0, "Narrative Text".
	 */
	private static final String learningTypes[] = {
		"Narrative Text", 		//0
		"Exercise", 		//1
		"Simulation", 		//2
		"Questionnaire", 	//3
		"Diagram", 			//4
		"Figure", 			//5
		"Graph", 			//6
		"Index", 			//7
		"Slide", 			//8
		"Table", 			//9
		"Exam", 			//10
		"Experiment", 		//11
		"Problem Statement",//12
		"Self Assessment"  	//13
		};

	public static final String BACK = "< Back";
	/**
	 * validate compares CHANGE with selectLicenseAction to require a license on the selection
	 * page.
	 */
	public static final String CHANGE = "Change";

    // minimal amount of data after file is uploaded
    private Integer projectID = null;
    private Integer resourceID = null;
    private Integer fileSize = null;
    private Integer visibility = null;    
    /**
     * fileName may hold a slash-separated path; getFileLabel shows only its last segment.
     */
    private String fileName = null;
    /**
     * A non-empty tmpFileName counts as an upload in isUploadedFile, just like a new FormFile.
     */
    private String tmpFileName = null;
    private String path = "";

    // data requiring change license
    private String licenseType = "";
    private String newLicenseType = "";
    private String learningType = learningTypes[0];    

    // data requiring save
    private String language = "English";
    private String title = "";
    private String authors = "";
    private String isAuthor = "";
    private String description = "";
    private String copyrightDate = "";
    private String publisher = "";
    private String url = "";
    private String isbn = "";
    private String editors = "";

    // form action
    private String formAction = "";
    private String selectLicenseAction = "";
    private ArrayList authorList = new ArrayList();
    private ArrayList editorList = new ArrayList();
    private ArrayList hits = new ArrayList();
    private FormFile file = null;

    // checkbox
    private boolean deleteFile = false;
    private boolean confirm = false;
    private boolean licenseConfirm = false;
    private boolean canEditResource = false;
    /**
     * licenseInitialized starts true, while licenseChange starts false.
     */
    private boolean licenseInitialized = true;
    private boolean licenseChange = false;

    // whether the edit page has been visited before
    private boolean edit = false; 
    
    public ResourceForm() {
    }

    public ArrayList getLanguages () { return languages; }
    	public void setLanguages( ArrayList languages ) { this.languages = languages; }

    /**
     * Arrays.asList gives a fixed-size view backed by the static array. Add or remove throws, and
     * set would change the array for every form.
     */
    public List getLicenseTypes() { return Arrays.asList( licenseTypes ); }
    public List getLearningTypes() { return Arrays.asList( learningTypes); }
    
    
    public boolean getLicenseChange() { return licenseChange; }
	public void setLicenseChange(boolean licenseChange) {this.licenseChange = licenseChange;}

    public String getIsAuthor() { return isAuthor; }
	public void setIsAuthor(String isAuthor) {this.isAuthor = isAuthor;}

	public boolean getEdit(){return edit;}
	public void setEdit(boolean edit){this.edit=edit;}
	
	public Integer getResourceID() { return resourceID; }
	public void setResourceID(Integer resourceID) {this.resourceID = resourceID;}
    
    public Integer getProjectID(){ return projectID; }    
    public void setProjectID(Integer projectID){ this.projectID = projectID; }

    public String getPath() {return path;}
	public void setPath(String path) {this.path = path;}

	public String getLanguage () { return language; }
    public void setLanguage( String language ) { this.language = language; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins authorList with "; " only when authors is empty and the list is not. The result is
     * stored in authors, so later reads return it directly. For example, ["Ann", "Bo"] becomes
     * "Ann; Bo".
     */
    public String getAuthors() {
        if ((authors.length() == 0) && (authorList.size() > 0)) {
            Iterator i = authorList.iterator();
            authors =  (String)i.next();
            while (i.hasNext()) {
                authors = authors + "; " + i.next();
            }
        }

        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    /**
     * Splits authors on ';' into the list only while the list is empty, adding to it in place.
     * Tokens are not trimmed, so "Ann; Bo" yields "Ann" and " Bo". A later setAuthors does not
     * change a list that is already filled.
     */
    public ArrayList getAuthorList() {
    	
        if ((authorList.size() == 0) && (authors.length() > 0)) {

            StringTokenizer st = new StringTokenizer(authors,";");

            while (st.hasMoreTokens()) {
                authorList.add(st.nextToken());
            }
            
        }
    	return authorList;
    }
    
    public void setAuthorList(ArrayList authorList) {
        this.authorList = authorList;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCopyrightDate() {
        return copyrightDate;
    }

    public void setCopyrightDate(String copyrightDate) {
        this.copyrightDate = copyrightDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
    
    /**
     * Uses the same lazy join as getAuthors, applied to editorList and cached in editors.
     */
    public String getEditors() {
        if ((editors.length() == 0) && (editorList.size() > 0)) {
            Iterator i = editorList.iterator();
            editors =  (String)i.next();
            while (i.hasNext()) {
                editors = editors + "; " + i.next();
            }
        }
    	return editors;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }

    /**
     * Uses the same lazy split as getAuthorList, on ';' without trimming, and fills editorList
     * only while it is empty.
     */
    public ArrayList getEditorList() {
    	
        if ((editorList.size() == 0) && (editors.length() > 0)) {
            StringTokenizer st = new StringTokenizer(editors,";");
            while (st.hasMoreTokens()) {
                editorList.add(st.nextToken());
            }
            
        }
    	return editorList;
    }
    
    public void setEditorList(ArrayList editorList) {
        this.editorList = editorList;
    }

    public ArrayList getHits() {
        return hits;
    }

    public void setHits(ArrayList hits) {
        this.hits = hits;
    }

    public String getNewLicenseType() {
    	return newLicenseType;
    }

    public void setNewLicenseType(String newLicenseType) {
    	this.newLicenseType = newLicenseType;
    }  

    public String getLicenseType() {
    	return licenseType;
    }

    public void setLicenseType(String licenseType) {
    	this.licenseType = licenseType;
    }    

    public String getLearningType() {
    	return learningType;
    }
    public void setLearningType(String learningType) {
    	this.learningType = learningType;
    }
    
    public FormFile getFile() {
    	return file; 
    }

    public void setFile(FormFile file) {
        this.file = file;
    }

    public Integer getVisibility(){ return visibility; }    
    public void setVisibility(Integer visibility){ this.visibility = visibility; }
    
    public boolean getLicenseInitialized() {return licenseInitialized;}
	public void setLicenseInitialized(boolean licenseInitialized) {this.licenseInitialized=licenseInitialized;}

	
    public boolean getDeleteFile() {
        return deleteFile;
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }
    
    public boolean getCanEditResource() {return canEditResource;}
	public void setCanEditResource(boolean canEditResource) {this.canEditResource = canEditResource;}

    public boolean getConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
    
    public boolean getLicenseConfirm(){return licenseConfirm;}
	public void setLicenseConfirm(boolean licenseConfirm) {this.licenseConfirm = licenseConfirm;}

    public String getSelectLicenseAction(){ return selectLicenseAction; }    
    public void setSelectLicenseAction(String selectLicenseAction){ this.selectLicenseAction = selectLicenseAction; }
    
    public String getFormAction(){ return formAction; }    
    public void setFormAction(String formAction){ this.formAction = formAction; }

    public String getTmpFileName(){return tmpFileName;}
	public void setTmpFileName(String tmpFileName){this.tmpFileName = tmpFileName;}

    public String getFileName() { return fileName; }    
    public void setFileName(String fileName){ this.fileName = fileName; }
    
    public Integer getFileSize() { return fileSize; }
	public void setFileSize(Integer fileSize) {	this.fileSize = fileSize; }

	/**
	 * Returns the text after the last '/'. With no slash, lastIndexOf gives -1 and the substring
	 * starts at 0, so the whole name is returned. For example, "docs/a/b.pdf" gives "b.pdf", and
	 * null or "" gives "".
	 */
	public String getFileLabel() {
    	String label = "";
    	if ( fileName != null ) {
    		label = fileName;
    		if ( fileName.length() > 0 ) {
    			label = label.substring(label.lastIndexOf('/') + 1);
    		}
    	}
    	return label;
    }

	/* check if file to be uploaded is specified (regardless if deleteFile is checked) */

    public boolean isUploadedFile() {
        // A new file counts only when its name is non-empty; a FormFile with an empty name does
        // not count.
        if ( (file != null && !StringUtil.isEmpty(file.getFileName())) ||
             (!StringUtil.isEmpty(tmpFileName)) ) {
    		return true;
    	} else {
    		return false;
    	}
    		
    }

    /* file is well specified */
	public boolean isUpload() {
        // Without deleteFile, an already stored fileName also counts as a file. With deleteFile,
        // only a new upload or a temporary file counts. For example, fileName "a.pdf" with
        // deleteFile true and nothing uploaded gives false.
        if ( !deleteFile ) {
        	if ( isUploadedFile() 
      		 	|| !StringUtil.isEmpty(fileName) ) {
        		return true;
        	}
        } else {
        	if ( isUploadedFile() ) {
        		return true;
        	}
        }

    	return false;
    }    
    /**
     * Checks that url and isbn are not both given, then either the editing
     * fields or, on the license selection page, the chosen license.
     */
    @Override
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        ActionErrors errors = new ActionErrors();

        // A value that is blank after trimming counts as absent, so the error is raised only when
        // both are non-blank, and it is reported against url.
        if (url.trim().length() > 0) {
        	if ( isbn.trim().length() > 0 ) {
        		errors.add("url", new ActionError("error.url.isbn.notexclusive"));
        	}
        }
        	
        // The mapping's input page picks the rule set: any input other than /selectFileLicense.do
        // gets the editing checks.
        if (!"/selectFileLicense.do".equals(actionMapping.getInput())) {
        	/* during editing */
            if ( isUpload() && canEditResource ) {
            	// user has not chosen between "is author" and "not author"
            	if ( StringUtil.isEmpty(isAuthor) ) {
            		errors.add("isAuthor", new ActionError("error.resource.missingAuthorshipInfo"));
            	}
            	// user has not select a license
            	if ( "".equals(newLicenseType) 
            			&& "true".equals(isAuthor)) {
            		// Reached only when isAuthor is exactly "true"; other non-empty answers need
            		// no license.
            		errors.add("newLicenseType", new ActionError("error.resource.missingLicense"));
            	}
            }
            // Title and authors are required on every editing submission, whether or not a file is
            // involved. Both are checked through the inherited requireValue helper.
            requireValue(errors, "title");
            requireValue(errors, "authors");        	
        } else {
        	/* for selecting license */
        	if ( CHANGE.equals(selectLicenseAction) && "".equals(newLicenseType) ) {
        		// Only the CHANGE action requires a new license here; other values such as BACK
        		// pass without one.
        		errors.add("newLicenseType", new ActionError("error.resource.missingLicense"));
        	}

        }        	

        // Errors from the url/isbn check and the page-specific checks are returned together, and
        // an empty list means the form is valid.
        return errors;
    }
    
}
