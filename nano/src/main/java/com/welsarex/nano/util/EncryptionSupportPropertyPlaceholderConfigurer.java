/*
 * Spring placeholder configurer that, before placeholders are resolved, replaces the values of
 * listed property keys with the result of the SecurityService's decrypt. processProperties
 * rewrites the Properties in place and then passes them to the parent class. The main method is a
 * console helper that reads one line and prints the encrypt result from DefaultSecurityService.
 */
package com.welsarex.nano.util;

import com.welsarex.nano.security.service.DefaultSecurityService;
import com.welsarex.nano.security.service.SecurityService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptionSupportPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {
  private SecurityService securityService;

  /**
   * Keys whose values are passed through decrypt, matched by exact equality against property keys.
   */
  private List<String> encryptedKeys = new ArrayList<String>();

  private boolean enabled = true;

  public SecurityService getSecurityService() {
    return securityService;
  }

  public void setSecurityService(SecurityService securityService) {
    this.securityService = securityService;
  }

  /**
   * Copies the given list; null clears all keys, so nothing is decrypted.
   */
  public final void setEncryptedKeys(List<String> encryptedKeys) {
    this.encryptedKeys.clear();
    if (encryptedKeys != null) {
      this.encryptedKeys.addAll(encryptedKeys);
    }
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  protected void processProperties(ConfigurableListableBeanFactory factory, Properties properties) throws BeansException {
    // When disabled, or with no keys listed, the properties reach the parent unchanged;
    // securityService must be set whenever a listed key is present.
    if (enabled) {
      for (Object key : properties.keySet()) {
        if (encryptedKeys.contains(key)) {
          String value = (String) properties.get(key);
          properties.setProperty((String)key, securityService.decrypt(value));
        }
      }
    }
    super.processProperties(factory, properties);
  }

  public static void main(String[] args) {
    try {
      System.out.print("Enter Input:");
      String input = new BufferedReader(new InputStreamReader(System.in)).readLine();
      SecurityService secService = new DefaultSecurityService();
      String encryptedText = secService.encrypt(input);
      System.out.println("Encrypted output:" + (encryptedText));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
