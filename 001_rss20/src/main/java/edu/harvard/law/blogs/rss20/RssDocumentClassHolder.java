package edu.harvard.law.blogs.rss20;

// Caches the classes whose class loaders are used to find the compiled schema type system.
class RssDocumentClassHolder
{
    static java.lang.Class rssDocumentClass;
    
    static java.lang.Class rssDocumentRssClass;
    
    static java.lang.Class loadClass(java.lang.String name)
    {
        try
        {
            return java.lang.Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            // Rethrown as an Error because the field initialisers that call this cannot throw
            // checked exceptions.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
}
