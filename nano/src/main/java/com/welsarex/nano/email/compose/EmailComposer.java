/*
 * Declares building a sendable message object from email details and template fields.
 */
package com.welsarex.nano.email.compose;

import com.welsarex.nano.email.EmailInfo;

import java.util.Map;

public interface EmailComposer {

	Object compose(EmailInfo emailInfo, Map templateFields);
}
