/*
 * Checks RotisserieForm validation. Each test starts from the create form set up by the base test
 * case, breaks one rule and asserts that the matching error key is reported.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.util.fields.MonthDayTimeField;

import java.util.Date;

import junit.framework.Assert;

import org.apache.struts.action.ActionErrors;

/**
 * Test for RotisserieForm class.
 */
public class RotisserieFormTest extends RotisserieFormTestCase {
	
	public RotisserieFormTest(String name) {
		super(name);
	}
	
	public void testBeginDateMustBeInFuture() {
		setUpCreateForm();
		
		// 86400000 ms is one day, so the begin date is set to one day ago.
		rotisserieForm.getBeginDate().setDateValue(new Date(System.currentTimeMillis() - 86400000));
		
		ActionErrors errors = rotisserieForm.validate(mapping, request);
		assertContains(errors, "beginDate.inThePast");		
	}
	
	public void testNumberOfRounds() {
		setUpCreateForm();

		// Removes the first two rounds, higher index first, so validation should report too few
		// rounds.
		roundsInfo.removeRound(1);
		roundsInfo.removeRound(0);

		ActionErrors errors = rotisserieForm.validate(mapping, request);
		assertContains(errors, "numberOfRounds.tooFew");
	}
	
	public void testDecreasingDueDates() {
		setUpCreateForm();

		MonthDayTimeField field0 = rotisserieForm.getRoundDueDate(0);
		Assert.assertNotNull(field0);
		MonthDayTimeField field1 = rotisserieForm.getRoundDueDate(1);
		Assert.assertNotNull(field1);
		
		Date beginDate = rotisserieForm.getBeginDate().getDateValue();
		
		// Round 0 is due two days after the begin date and round 1 one day after, so the due dates
		// go backwards.
		field0.setDateValue(new Date(beginDate.getTime() + 2 * 86400000));
		field1.setDateValue(new Date(beginDate.getTime() + 86400000));
		
		rotisserieForm.setRoundDueDate(0, field0);
		rotisserieForm.setRoundDueDate(1, field1);
		
		ActionErrors errors = rotisserieForm.validate(mapping, request);
		assertContains(errors, "dueDate.beforePreviousDate");
	}
	
	public void testSameDueDates() {
		setUpCreateForm();

		MonthDayTimeField field0 = rotisserieForm.getRoundDueDate(0);
		Assert.assertNotNull(field0);
		MonthDayTimeField field1 = rotisserieForm.getRoundDueDate(1);
		Assert.assertNotNull(field1);
		
		Date beginDate = rotisserieForm.getBeginDate().getDateValue();
		
		// Both rounds fall due two days after the begin date, so the second date equals the first.
		field0.setDateValue(new Date(beginDate.getTime() + 2 * 86400000));
		field1.setDateValue(new Date(beginDate.getTime() + 2 * 86400000));
		
		rotisserieForm.setRoundDueDate(0, field0);
		rotisserieForm.setRoundDueDate(1, field1);
		
		ActionErrors errors = rotisserieForm.validate(mapping, request);
		assertContains(errors, "dueDate.sameAsPreviousDate");
	}
}
