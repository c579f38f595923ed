/*
 * Declares sending a message object built by a composer; implementations must be serializable.
 */
package com.welsarex.nano.email.send;

import java.io.Serializable;

public interface EmailSender extends Serializable {

	void send(Object mailMessage);
}
