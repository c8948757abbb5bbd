/*
 * Handles a resource's attached file across two requests, then saves the resource. uploadFile
 * checks the project quota and duplicate names, then copies the multipart upload to a numbered
 * temp file in the Struts temp directory and records only that temp name on the form. save later
 * moves the temp file into the per-project upload directory, copies the form onto the Resource,
 * stores it and refreshes the search index. rollback removes the temp file when a save cannot go
 * through. archiveProjectResourceFiles moves a project's files under an archive directory. The
 * static COUNTER is state shared by every request that names a temp file.
 */
package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQueryBuilder;
import edu.harvard.law.cyber.h2o.directory.app.search.ResourceSearchIndexWriter;
import edu.harvard.law.cyber.h2o.directory.ui.ResourceForm;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.helpers.OptionConverter;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.upload.FormFile;

public class ResourceEditor {
    /**
     * Default quota as a byte count, used when the properties lack QUOTA_PROP; getQuota parses it
     * with Integer.parseInt, so it must fit in an int.
     */
    public static final String QUOTA = "100000000"; // 100 MB
    public static final String QUOTA_PROP = "h2o.upload.quota";
    /**
     * Shared by all requests and changed only inside the synchronized getNextFilename; it starts
     * from 0 each time the class is loaded.
     */
    public static long COUNTER = 0; // temp file counter
    public static final String TMP_FILE_PREFIX = "h2o_";

    /**
     * A resource ID above zero means an existing row is edited; null or zero means a new Resource.
     * saveFile must run before populateResource, because it rewrites the form's file name and
     * size, which populateResource then copies onto the resource.
     */
    static public Resource save(ResourceForm form, HttpServletRequest request, Connection db) throws OrbException, IOException {
        boolean newResource = false;
        Resource resource;

        if (form.getResourceID() != null && form.getResourceID().intValue() > 0) {
            resource = ResourceQuery.get(form.getResourceID(), db);
        } else {
            newResource = true;
            resource = new Resource();
        }

        // handle file upload
        saveFile(form, resource, request);
        
        // prepare resource
        populateResource(resource, form);

        // store resource, and update the ResourceID in case it just got assigned
        Integer resourceId = ResourceQuery.save(resource, db);
        // The saved ID is written back so later requests on this form refer to the stored row,
        // including one that was just inserted.
        form.setResourceID(resourceId);

        // update the Search engine
        if (!newResource) {
            // An edited resource already has an index entry, so it is removed before the new one
            // is added; a new resource is only added.
            ResourceSearchIndexWriter.deleteResource(resource.getId());
        }

        ResourceSearchIndexWriter.addResource(resource);

        return resource;
    }

    /**
     * Only acts when the form holds a file name, which uploadFile sets; it then also clears the
     * file fields so a retried form shows no attachment.
     */
    static public void rollback(ResourceForm form, HttpServletRequest request) {
        // when a resource can not be saved, the uploaded file must be removed
        if (!isEmpty(form.getFileName())) {
            // Only the last path component of the form value is kept, so the path built below
            // names a file directly inside the temp directory.
            String tmpFilename = baseName(form.getTmpFileName());
            if (!isEmpty(tmpFilename)) {
	        String tmpFilePath = new StringBuffer()
		    .append(getTmpDir(request))
		    .append("/")
		    .append(tmpFilename)
		    .toString();
                File tmpFile = new File(tmpFilePath);
                tmpFile.delete();
            }
            form.setFileName(null);
            form.setFileSize(null);
            form.setVisibility(null);
            form.setDeleteFile(false);
        }
    }

    /**
     * Deletes the stored file when deletion is requested or a new temp upload exists. It then
     * either moves the temp file to <upload dir>/<projectId>/<name> or, with no temp file, carries
     * the resource's current file name and size back onto the form.
     */
    static private void saveFile(ResourceForm form, Resource resource, HttpServletRequest request) throws IOException {
        String tmpFilename = baseName(form.getTmpFileName());
        // deleteOldFile also sets the resource's file name to "", which the else branch below then
        // copies onto the form.
        if (form.getDeleteFile() || !isEmpty(tmpFilename)) {
            deleteOldFile(resource);
        }
        // This is the base name uploadFile stored, so the permanent file keeps the client's file
        // name, not the temp name.
        String filename = baseName(form.getFileName());

	// if the tmp filename is not empty then the file must have been modified
        if (!isEmpty(tmpFilename)) {  
	    // copy from tmp location to permanent upload dir                    
		String tmpFilePath = new StringBuffer()
		    .append(getTmpDir(request))
		    .append("/")
		    .append(tmpFilename)
		    .toString(); 
                File tmpFile = new File(tmpFilePath);
		String filePath = new StringBuffer()
		    .append(getUploadDirectory(form.getProjectID()))
		    .append("/")
		    .append(filename)
		    .toString();
                File file = new File(filePath);
                // The nested finally blocks close both streams even when the copy throws.
                FileInputStream is = new FileInputStream(tmpFile);
                try {
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        copyStream(is, os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
                // Reached only after a successful copy; if copying throws, the temp file is left
                // in place.
                tmpFile.delete();
                // The full path is stored, not the base name; deleteOldFile and archiveFile open
                // it directly with new File(name).
                form.setFileName(filePath); // save filename
        } else {
            // the file hasn't been modified, since 'tmpFile' is empty
            form.setFileName(resource.getFileName());
            // If deletion was requested with no new upload, deleteOldFile already set the name to
            // "", so populateResource stores a null file name. The size is cleared in that case.
            form.setFileSize(form.getDeleteFile() ? null : resource.getFileSize());
        }
    }

    static public void uploadFile(ResourceForm form, HttpServletRequest request, Connection db) throws OrbException, OverQuotaException, DuplicateFilenameException, FileUploadException {
	if (form.getResourceID() != null && form.getResourceID().intValue() > 0) {
	    ResourceQuery.get(form.getResourceID(), db);
	}
        FormFile formFile = form.getFile();

        // A request without a multipart file changes nothing.
        if (formFile != null) {
            try {
                // canUpload returns false when no file was chosen (empty client name) and throws
                // OverQuotaException when the project would exceed its quota.
                if (canUpload(form, db)) {
                    String uploadName = baseName(formFile.getFileName());
                    form.setFileName(uploadName);
                    form.setFileSize(new Integer(formFile.getFileSize()));

                    // check duplicate filenames
                    String dirname = getUploadDirectory(form.getProjectID());
		    String filename = new StringBuffer()
			.append(dirname)
			.append("/")
			.append(uploadName)
			.toString();
                    // Checks the same full path that saveFile will later store, so names are
                    // compared the way they are kept in the database.
                    checkDuplicateFilename(filename, form, db);

                    // generate next tmp filename
                    String tmpFilename = getNextFilename();
                    form.setTmpFileName(tmpFilename);

                  
                    tmpFilename =  new StringBuffer()
			.append(getTmpDir(request))
			.append("/")
			.append(tmpFilename)
			.toString();
                    File file = new File(tmpFilename);
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        InputStream is = formFile.getInputStream();
                        try {
                            copyStream(is, os);
                        } finally {
                            is.close();
                        }
                        os.flush();
                    } finally {
                        os.close();
                    }
                }
            } catch (FileNotFoundException e) {
                // Missing-file and other I/O failures are both reported as FileUploadException;
                // the finally block still destroys the Struts upload.
                throw (new FileUploadException("FileUpload Error"));
            } catch (IOException e) {
                throw (new FileUploadException("FileUpload Error"));
            } finally {
                formFile.destroy(); // delete temporary file
            }
        } 
    }    

    /**
     * Any visibility already on the form is overwritten: restricted-access licenses give HIDDEN,
     * every other license type gives PUBLIC.
     */
    static private void setPermissions(ResourceForm form) {
	// if a file was uploaded, or edited, ensure the visibility
	// of the file is safe
	if (ResourceForm.RESTRICTED_ACCESS.equals(form.getLicenseType())) {
	    form.setVisibility(Resource.HIDDEN);
	} else {
	    form.setVisibility(Resource.PUBLIC);
	}	    
    }

    /**
     * Returns true when the resource had a non-empty file name; the result of File.delete is not
     * checked, so true does not prove the file is gone.
     */
    static private boolean deleteOldFile(Resource resource) {
        if (resource != null) {
            String resourceFileName = resource.getFileName();
            if (!isEmpty(resourceFileName)) {
                File oldFile = new File(resourceFileName);
                oldFile.delete();
                resource.setFileName("");
                return (true);
            }
        }
        return (false);
    }

    /**
     * Looks up resources of the form's project whose file name equals the full path, and inspects
     * only the first match. Example: form ID 7 with a match of ID 7 passes (the same resource
     * re-uploads its own name); a match of ID 9, or a form with no ID, throws.
     */
    static private void checkDuplicateFilename(String filename, ResourceForm form, Connection db) throws OrbException, DuplicateFilenameException {
        ResourceQueryBuilder qb = new ResourceQueryBuilder();
        qb.restrictFileName(filename);
        qb.setAttachOwners(true);
        qb.restrictOwners(form.getProjectID());
        ArrayList matches = ResourceQuery.getList(qb, db);

        // check if the filename is used by an existing resource in the project
        if (matches.size() > 0) {
            Resource r = (Resource)matches.get(0);
            // when null, it is a new resource and then it is a duplicate
            // when not null, check that the id matches; if it doesn't then it's a duplicate
            if ((form.getResourceID() == null) || (r.getId().compareTo(form.getResourceID()) != 0)) {
                throw(new DuplicateFilenameException("Duplicate Filename:"+filename + " for projectID " + form.getProjectID()));
            }
        }
    }

    /**
     * Precondition: form.getFile() is non-null, which uploadFile checks before calling.
     */
    static private boolean canUpload(ResourceForm form, Connection db) throws OrbException, OverQuotaException {
        FormFile formFile = form.getFile();
        if (formFile.getFileName().length() > 0) {
            if (isOverQuota(form, db)) {
                throw(new OverQuotaException("Project "+form.getProjectID()+"exceeded the"+getQuota()+"MB quota"));
            } else {
                return (true);
            }
        } else {
            return (false);
        }
    }

    /**
     * Sums the stored sizes of all the project's resources, skipping null sizes, and adds the
     * incoming file. Example: 60,000,000 stored plus a 50,000,000-byte upload gives 110,000,000,
     * over the 100,000,000 default, so true. The size of a file that will be replaced is still
     * counted.
     */
    static private boolean isOverQuota(ResourceForm form, Connection db) throws OrbException {
        FormFile formFile = form.getFile();

        // get collection resources and their dimensions
        ResourceQueryBuilder qb = new ResourceQueryBuilder();
        qb.setAttachOwners(true);
        qb.restrictOwners(form.getProjectID());
        ArrayList resources = ResourceQuery.getList(qb, db);

        // compute file sizes
        int totalSize = 0;
        for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
            Resource resource = (Resource)iterator.next();
            Integer size = resource.getFileSize();
            if (size != null) {
                totalSize = totalSize + size.intValue();
            }
        }
        totalSize = totalSize + formFile.getFileSize();
        // Strictly greater, so a total exactly equal to the quota is allowed.
        if (totalSize > getQuota()) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Expands ${name} placeholders in h2o.upload.directory from system properties, then ensures
     * the base directory and its <projectId> subdirectory exist. mkDir makes one level at a time,
     * so the parent of the base must already exist.
     */
    static private String getUploadDirectory(Integer projectId) {
        // get collection directory, make and upload file to it
        Properties props = H2O.getProperties();
        String uploadDirProp = props.getProperty("h2o.upload.directory");

        // replace ${var} with System Properties 
        String dir = mkDir(OptionConverter.substVars(uploadDirProp, System.getProperties()));
	dir = mkDir(new StringBuffer()
		    .append(dir)
		    .append("/")
		    .append(projectId)
		    .toString());
        

        return dir;
    }

    /**
     * Precondition: the request carries the Struts module config attribute; an empty or unset temp
     * dir falls back to java.io.tmpdir.
     */
    static private String getTmpDir(HttpServletRequest request) {
	String tmpDir = "";
	ModuleConfig mc = (ModuleConfig)request.getAttribute("org.apache.struts.action.MODULE");
	tmpDir = mc.getControllerConfig().getTempDir();
	if (tmpDir == null || tmpDir.length() == 0) {
	    // defaults to servlet container's temporary directory
	    tmpDir = System.getProperty("java.io.tmpdir");
	}
	return tmpDir;
    }

	
    /**
     * Synchronized so two requests cannot read the same COUNTER value. Example: COUNTER 41 becomes
     * 42 and gives "h2o_00000042.tmp" (at least eight digits, no grouping, no fraction).
     */
    static synchronized private String getNextFilename() {
        // generate the next temporary filename
        NumberFormat number = NumberFormat.getInstance();
        number.setMinimumIntegerDigits(8);
        number.setMaximumFractionDigits(0);
        number.setGroupingUsed(false);
        COUNTER++;
        String tmpFilename = new StringBuffer().append(TMP_FILE_PREFIX).append(number.format(COUNTER)).append(".tmp").toString();
        return tmpFilename;
    }

    /**
     * Returns the path whether or not mkdir succeeded; failures show up later when files are
     * written.
     */
    static private String mkDir(String filename) {
        File dir = new File(filename);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.toString();
    }

    /**
     * Authors and editors are split on ';'. An empty file name stores a null file name and an
     * empty license; otherwise the form's license and file name are used. Owners are replaced by a
     * single-entry list holding the form's project.
     */
    static private void populateResource(Resource resource, ResourceForm form) {
        resource.setTitle(form.getTitle());
        resource.setAuthors(getList(form.getAuthors()));
        resource.setDescription(form.getDescription());
        resource.setCopyrightDate(form.getCopyrightDate());
        resource.setLanguage(form.getLanguage());
        resource.setPublisher(form.getPublisher());
        resource.setUrl(form.getUrl());
        resource.setIsbn(form.getIsbn());
        resource.setLearningType(form.getLearningType());
        resource.setEditors(getList(form.getEditors()));
	// if no filename exists for the resource, the resource has no file to
	// set the licence or visibility for
	if (isEmpty(form.getFileName())) {
	    resource.setFileName(null);
	    resource.setLicenseType("");
	} else {
	    resource.setLicenseType(form.getLicenseType());
	    resource.setFileName(form.getFileName());
	}
        resource.setFileSize(form.getFileSize());
	// Must run before the next line, since it rewrites the form's visibility that is then copied
	// onto the resource.
	setPermissions(form);
	resource.setVisibility(form.getVisibility());
        ArrayList owners = new ArrayList();
        owners.add(form.getProjectID());
        resource.setOwners(owners);
    }

    /**
     * StringTokenizer skips empty tokens: "a;b;;c" gives [a, b, c], and "" gives an empty list.
     */
    static private ArrayList getList(String listString) {
        ArrayList list = new ArrayList();
        StringTokenizer st = new StringTokenizer(listString, ";");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list;
    }


    /**
     * Copies in 4 KB chunks and flushes after each write; it does not close either stream, which
     * the callers do in their finally blocks.
     */
    static private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, read);
            os.flush();
        }
    }

    /**
     * Backslashes become '/' first, so a Windows client path such as "C:\docs\a.pdf" yields
     * "a.pdf". "." and ".." yield "", which isEmpty treats as no name.
     */
    static private String baseName(String name) {
        // keep only the last path component of a client-supplied file name
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    static private boolean isEmpty(String value) {
        if (("".equals(value)) || (value == null))
            return true;
        else
            return false;
    }

    /**
     * The h2o.upload.quota property, when properties are loaded, replaces the default; a
     * non-numeric value throws NumberFormatException.
     */
    static public int getQuota() {
        int quota = Integer.parseInt(QUOTA);
        Properties props = H2O.getProperties();
        if (props != null) {
            quota = Integer.parseInt(props.getProperty(QUOTA_PROP, QUOTA));
        }
        return quota;
    }

    /**
     * Archives each file of the project's resources, then deletes the project upload directory;
     * File.delete removes a directory only when it is empty. getUploadDirectory recreates that
     * directory first if it is missing.
     */
    static public void archiveProjectResourceFiles(Integer projectId, Connection db) throws OrbException {
        ResourceQueryBuilder qb = new ResourceQueryBuilder();
        qb.restrictOwners(projectId);
        ArrayList resources = ResourceQuery.getList(qb, db);
        for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
            Resource resource = (Resource)iterator.next();
            archiveFile(resource, projectId, db);
        }
        File dir = new File(getUploadDirectory(projectId));
        dir.delete();
    }

    /**
     * The result of renameTo is not checked; the archive path is stored and saved even if the move
     * did not happen.
     */
    static private void archiveFile(Resource resource, Integer projectId, Connection db) throws OrbException {
        String fileName = resource.getFileName();
        if (!isEmpty(fileName)) {
            File file = new File(fileName);
            String archiveFileName = getArchiveFileName(fileName, projectId);
            file.renameTo(new File(archiveFileName));
            resource.setFileName(archiveFileName);
            ResourceQuery.save(resource, db);
        }
    }

    /**
     * Keeps the text after the last '/', e.g. "<upload>/12/a.pdf" becomes
     * "<upload>/archive/12/a.pdf".
     */
    static private String getArchiveFileName(String fileName, Integer projectId) {
        int lastSlash = fileName.lastIndexOf('/');
        String name = fileName.substring(lastSlash+1);
	String archive = new StringBuffer()
	    .append(getArchiveDirectory(projectId))
	    .append("/")
	    .append(name)
	    .toString();
        return archive;
    }

    /**
     * Creates <upload dir>/archive and then <upload dir>/archive/<projectId>, one level per mkDir
     * call.
     */
    static private String getArchiveDirectory(Integer projectId) {
        Properties props = H2O.getProperties();
        String uploadDirProp = props.getProperty("h2o.upload.directory");
        String dir = mkDir(OptionConverter.substVars(uploadDirProp, System.getProperties()));
	dir = mkDir(new StringBuffer()
		    .append(dir)
		    .append("/archive")
		    .toString());
	dir = mkDir(new StringBuffer()
		    .append(dir)
		    .append("/")
		    .append(projectId)
		    .toString());
        return dir;
    }
}
