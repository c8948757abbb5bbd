/*
 * Runs a named public method of a JUnit test object inside a DBBase transaction, passing it the
 * transaction's Connection. runTest hands this adapter to DBBase.executeTransaction; execute looks
 * up the method by reflection and invokes it with the connection. Reflection failures and
 * exceptions thrown by the test method are wrapped in InvokeWrappedException so they can leave
 * execute as an OrbException, and runTest rethrows the wrapped cause.
 */
package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;

import junit.framework.Test;

public class DBTestAdapter extends DBTransaction
{
	private Test testTarget;
	private String methodName;


	public DBTestAdapter(Test target, String methodName)
	{
		this.testTarget = target;
		this.methodName = methodName;
	}

	/**
	 * @see DBTransaction#execute(Connection)
	 */
	public void execute(Connection db) throws OrbException
	{
		try
		{
			Class targetClass = testTarget.getClass();
			// The Connection class object is looked up once and cached in the static field;
			// loadClass turns ClassNotFoundException into NoClassDefFoundError.
			Method method = targetClass.getMethod(methodName,
				connectionClass == null ? (connectionClass =
					loadClass("java.sql.Connection")) : connectionClass);
			method.invoke(testTarget, new Connection[] {db} );
		}
		catch (NoSuchMethodException e)
		{
			throw new InvokeWrappedException (e);
		}
		catch (SecurityException e)
		{
			throw new InvokeWrappedException (e);
		}
		catch (IllegalAccessException e)
		{
			throw new InvokeWrappedException (e);
		}
		catch (IllegalArgumentException e)
		{
			throw new InvokeWrappedException (e);
		}
		catch (InvocationTargetException e)
		{
			// Wraps the test method's own exception rather than the reflection wrapper, so an
			// assertion failure reaches JUnit as itself.
			throw new InvokeWrappedException (e.getTargetException());
		}
	}


	public void runTest() throws Throwable
	{
		try
		{
			DBBase.executeTransaction(this);
		}
		catch (InvokeWrappedException e)
		{
			// Only the wrapper is unwrapped; other exceptions from the transaction propagate
			// unchanged.
			throw e.getCause();
		}
	}


	static Class connectionClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	private static class InvokeWrappedException extends OrbException {
		public InvokeWrappedException(Throwable rootCause) {
			super(rootCause);
		}

	}
}
