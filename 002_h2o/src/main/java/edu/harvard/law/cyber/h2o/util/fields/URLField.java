package edu.harvard.law.cyber.h2o.util.fields;

import edu.harvard.law.cyber.h2o.H2OError;
import edu.harvard.law.cyber.h2o.util.StringUtil;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;


public class URLField extends ValidatedField {

        /**
         * Group 1 is a scheme plus the shortest run of non-space characters before a terminator:
         * whitespace, a bracket, end of input, or trailing punctuation.
         */
        private final static String URL_PATTERN =
                "((http:|https:|ftp:|gopher:|news:[\\w])\\S+?)([\\s\\)>]|$|[\\.,;:\\)>]([\\s\\.]|$))";


        public final static String URL_PARSE_ERROR = "URLField.parseError";

        /**
         * Built per instance in init with MATCH_CASEINDEPENDENT, so "HTTP:" also counts. It keeps
         * the group positions of its last match, which parse reads.
         */
        private RE matcher = null;

        private String urlString;

        public URLField() {
                init();
        }

        public URLField(String propertyName) {
                super(propertyName);
                init();
        }

        private void init() {
                try {
                        matcher = new RE(URL_PATTERN, RE.MATCH_CASEINDEPENDENT);
                } catch(RESyntaxException e) {
                        throw new H2OError("Fatal error constructing URLFieldr regular expression: " + URL_PATTERN, e);
                }
        }

        public String getUrlString() {
                return urlString;
        }

        public void setUrlString(String urlString) {
                this.urlString = urlString;
        }

        public boolean parse(ActionErrors errors) {
                ActionError parseError = new ActionError(getPropertyName() + "." + URLField.URL_PARSE_ERROR);
                String tempURL = urlString;
                if(StringUtil.isEmpty(tempURL)) {
                        return true;
                }
                if(tempURL.indexOf(" ") != -1 ||
                   tempURL.indexOf(".") == -1 ||
                   tempURL.indexOf("javascript://") != -1) {
                        errors.add(getPropertyName(), parseError);
                        return false;
                }
                // Retry with an http:// prefix when no scheme is given
                if(matcher.match(tempURL, 0) ||
                   matcher.match(tempURL = "http://" + tempURL, 0)) {
                        int beginIndex = matcher.getParenStart(1);
                        if(beginIndex != 0) {
                                errors.add(getPropertyName(), parseError);
                                return false;
                        }
                        urlString = tempURL;
                } else {
                        errors.add(getPropertyName(), parseError);
                        return false;
                }
                return true;
        }

}
