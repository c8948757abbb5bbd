package edu.harvard.law.cyber.h2o.rotisserie.app.route;

import edu.harvard.law.cyber.h2o.H2OException;

/**
 *  Alerts which cannot be delivered by email invoke this exception.
 */
public class AlertDeliveryException
  extends H2OException
  {
	/**
	 * Construct a new exception.
	 *
	 */
	public AlertDeliveryException()
	  {}

	/**
	 * Construct a new exception with the given detail message.
	 *
	 * @param msg
	 *            The detail message for this exception.
	 */
	public AlertDeliveryException(String msg)
	  {
		// All constructors pass their arguments straight to H2OException, so the message and cause
		// behave exactly as that base class defines them.
		super(msg);
	  }

	/**
	 * Construct a new exception with the given cause.
	 *
	 * @param cause
	 *            The cause for this exception.
	 */
	public AlertDeliveryException(Throwable cause)
	  {
		super(cause);
	  }

	/**
	 * Construct a new exception with the given detail message and cause.
	 *
	 * @param msg
	 *            The detail message for this exception.
	 * @param cause
	 *            The cause for this exception.
	 */
	public AlertDeliveryException(String msg, Throwable cause)
	  {
		super(msg, cause);
	  }
  }
