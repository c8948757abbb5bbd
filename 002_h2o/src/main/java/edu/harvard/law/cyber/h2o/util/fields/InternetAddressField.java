/*
 * Form field for one e-mail address, kept as the submitted text and, once parse succeeds, as a
 * JavaMail InternetAddress. parse first checks that the text has an @ that is neither first nor
 * last. It then asks InternetAddress.parse in strict mode for exactly one address. Every failure
 * adds the same ActionError keyed by the property name and leaves the stored address unchanged.
 */
package edu.harvard.law.cyber.h2o.util.fields;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Stores, parses and formats InternetAddress instances
 *
 *
 */
public class InternetAddressField extends ValidatedField {

    public static final String INTERNETADDRESS_PARSE_ERROR = "InternetAddressField.parseError";

    private String addressString = "";
    private InternetAddress addressValue = null;

    public InternetAddressField () {
    }

    public InternetAddressField (String propertyName) {
        super(propertyName);
    }

    public InternetAddressField (String propertyName, InternetAddress address) {
        super(propertyName);
        this.addressValue = address;
    }

    public InternetAddress getAddressValue() {
        return addressValue;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }


    public boolean parse(ActionErrors errors) {
        try {
            // "a@b" passes this check, while "ab", "@b" and "a@" fail it before JavaMail is
            // called.
            int atIndex = addressString.indexOf("@");
            if ((atIndex == -1) ||
                (atIndex == 0) ||
                (atIndex == (addressString.length() - 1))) {
                errors.add(getPropertyName(), new ActionError(
                        getPropertyName() + "." + INTERNETADDRESS_PARSE_ERROR
                   ));
                return false;
            }
            InternetAddress[] addresses = InternetAddress.parse(addressString, true);
            // Text listing several addresses, such as two separated by a comma, parses into more
            // than one entry and is rejected.
            if (addresses.length == 1) {
                addressValue = addresses[0];
            } else {
                errors.add(getPropertyName(), new ActionError(
                        getPropertyName() + "." + INTERNETADDRESS_PARSE_ERROR
                    ));
                return false;
            }
            return true;
        } catch (AddressException e) {
            errors.add(getPropertyName(), new ActionError(
                    getPropertyName() + "." + INTERNETADDRESS_PARSE_ERROR
                ));
        }
        return false;
    }
}
