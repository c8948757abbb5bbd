package edu.harvard.law.blogs.rss20;

// Caches the classes whose class loaders are used to find the compiled schema type system.
class ItemClassHolder
{
    static java.lang.Class itemClass;
    
    static java.lang.Class itemCategoryClass;
    
    static java.lang.Class itemEnclosureClass;
    
    static java.lang.Class itemSourceClass;
    
    static java.lang.Class loadClass(java.lang.String name)
    {
        try
        {
            return java.lang.Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            // Static field initialisers cannot throw checked exceptions, so the lookup failure is
            // rethrown as an Error that keeps its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
}
