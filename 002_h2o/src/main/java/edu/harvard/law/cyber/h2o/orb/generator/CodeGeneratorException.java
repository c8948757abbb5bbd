/*
 * Checked exception raised by the code generator, with an optional message.
 */
package edu.harvard.law.cyber.h2o.orb.generator;

public class CodeGeneratorException extends Exception {
    public CodeGeneratorException() {
        super();
    }

    public CodeGeneratorException( String s ) {
        super( s );
    }
}
