/*
 * Streams a file named by the fileName request parameter back to the client, for both GET and
 * POST. The name must resolve inside the uploads directory beneath the path held in the WEB-INF
 * system property. Only then is a content type chosen from the servlet context and the bytes
 * copied in 4096-byte chunks; any other path ends in a FileDownloadException.
 */
package edu.harvard.law.cyber.h2o.directory.ui;

import edu.harvard.law.cyber.h2o.directory.app.FileDownloadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Downloads an attached file.
 */
public class DownloadServlet extends HttpServlet
{
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // The parameter is turned into bytes with the platform default charset, and those bytes
        // are decoded as UTF-8.
        String fileName = new String(request.getParameter("fileName").getBytes(),"UTF-8");
        InputStream is;

        ServletContext context = getServletContext();
        // Lower-casing lets an extension such as .PDF match the context's mappings; a null result
        // falls back to text/plain below.
        String mimeType = context.getMimeType(fileName.toLowerCase());

        // check that directories are pointing in right place
        File uploadDir = new File( System.getProperty("WEB-INF") + "/uploads" );
        File file = new File( fileName );
        // Canonical paths resolve ".." and links before the comparison. The trailing separator
        // keeps a sibling such as uploads2 from passing as uploads.
        if ( file.getCanonicalPath().startsWith( uploadDir.getCanonicalPath() + File.separator ) )
        {
            if(mimeType!=null) response.setContentType(mimeType);
            else response.setContentType("text/plain");

            is = new FileInputStream(fileName);
            try
            {
                OutputStream os = response.getOutputStream();

                copyStream(is, os);
            }
            finally
            {
                // Closes the input stream even if the copy throws.
                is.close();
            }
        }
        else {
            request.setAttribute( "edu.harvard.law.cyber.h2o.directory.ui.ErrorAction.OriginalRequest", request );
            // The request is stored as an attribute first; the throw ends the call without writing
            // any body.
            throw new FileDownloadException("file download permission denied");
        }
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        doGet(request, response);
    }
    
    private void copyStream(InputStream is, OutputStream os) throws IOException
    {
        byte b[] = new byte[4096];
        int read;
        
        while((read = is.read(b, 0, b.length)) != -1)
        {
            os.write(b, 0, read);
            // Each chunk is flushed to the client as soon as it is written.
            os.flush();
        }
    }
    
}
