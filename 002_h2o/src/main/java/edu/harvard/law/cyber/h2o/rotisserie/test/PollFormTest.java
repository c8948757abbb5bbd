/*
 * Checks that PollForm.validate reports a missing question, then a missing selection type, and
 * returns no errors once both are set.
 */
package edu.harvard.law.cyber.h2o.rotisserie.test;

import edu.harvard.law.cyber.h2o.rotisserie.ui.PollForm;
import edu.harvard.law.cyber.h2o.testutil.H2OTestCase;

import junit.framework.Assert;

import org.apache.struts.action.ActionErrors;

public class PollFormTest extends H2OTestCase {

    public PollFormTest(String x) {
        super(x);
    }

    public void testValidate() {

        PollForm form = new PollForm();
        form.setPollId(new Integer(1));

        // With only the poll id set, the question is still empty, so its missing-value error must
        // be present.
        ActionErrors errors = form.validate(mapping, request);
        assertContains(errors, "pollQuestion.missingValue");

        form.setQuestion("blah");
        form.setSelectionType(null);
        errors = form.validate(mapping, request);
        assertContains(errors, "pollSelectionType.missingValue");

        // With both question and selection type set, validate must return an empty error set.
        form.setSelectionType(new Integer(1));
        errors = form.validate(mapping, request);
        Assert.assertTrue(errors.empty());
    }
}
