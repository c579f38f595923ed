/*
 * Checks Shiro login through the nano Realm, role and permission queries, the Authorization aspect
 * on beans from the service factory, and the SecurityService's encryption and hashing. Set-up adds
 * a manager role holding report:read, an active manager grace, an active user henry with no role,
 * and an inactive ida. It then installs a security manager whose matcher hashes with MD5 over 99
 * iterations and reads stored credentials as Base64. Each test ends with a logout, so no subject
 * carries over into the next test.
 */
package com.welsarex.nano.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welsarex.nano.TestServices;
import com.welsarex.nano.TestUser;
import com.welsarex.nano.security.service.DefaultSecurityService;
import com.welsarex.nano.security.service.SecurityService;
import com.welsarex.nano.security.service.UserMgmtService;
import com.welsarex.nano.service.ServiceFactory;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityTest {

    /** A bean whose method the aspect guards. */
    public static class GuardedService {
        /**
         * Guarded by the manager role and the report:read permission; grace has both and henry has
         * neither.
         */
        @Authorization(roles = "manager", permissions = "report:read")
        public String readReport() {
            return "report";
        }

        /**
         * With the OR operator, holding any one of the listed permissions is enough.
         */
        @Authorization(permissions = {"report:read", "report:write"}, permissionOperator = Authorization.PermissionOperator.OR)
        public String readOrWriteReport() {
            return "either";
        }
    }

    /** A bean whose every method the aspect guards, by the class's annotation. */
    @Authorization(roles = "manager")
    public static class GuardedArchive {
        public String open() {
            return "archive";
        }
    }

    private static ServiceFactory sf;
    private static UserMgmtService users;

    @BeforeClass
    public static void init() {
        sf = TestServices.init();
        users = sf.getService("userMgmtService", UserMgmtService.class);
        Role manager = new Role();
        manager.setName("manager");
        users.addRole(manager);
        users.mapPermissionsToRole("manager", "report:read");
        users.addUser(new TestUser("grace", "pw"), "manager");
        users.addUser(new TestUser("henry", "pw"));
        TestUser inactive = new TestUser("ida", "pw");
        inactive.setActive(false);
        users.addUser(inactive);

        // as an application's shiro.ini sets it up
        Realm realm = new Realm();
        // Matches the way the tests expect credentials to be stored: MD5, 99 iterations, and
        // Base64 instead of hex.
        HashedCredentialsMatcher matcher = new HashedCredentialsMatcher("MD5");
        matcher.setHashIterations(99);
        // false makes the matcher read stored credentials as Base64, which is the form hashText
        // returns.
        matcher.setStoredCredentialsHexEncoded(false);
        realm.setCredentialsMatcher(matcher);
        SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
    }

    @After
    public void logout() {
        // Ends any session, so the next test starts with no authenticated subject.
        users.logout();
    }

    private static void login(String userName, String password) {
        // Logs in the current thread's subject; a refusal surfaces as a Shiro
        // AuthenticationException subclass.
        SecurityUtils.getSubject().login(new UsernamePasswordToken(userName, password));
    }

    @Test
    public void logsInWithRolesAndPermissionsAndOut() {
        login("grace", "pw");
        assertEquals("grace", users.getAuthenticatedUser().getUserName());
        assertTrue(users.hasRoles("manager"));
        // report:read comes through the manager role, and no role in the set-up holds
        // report:write.
        assertTrue(users.isPermitted("report:read"));
        assertFalse(users.isPermitted("report:write"));
        users.logout();
        // Once logged out, no authenticated user is returned.
        assertNull(users.getAuthenticatedUser());
    }

    @Test
    public void refusesWrongUnknownAndInactiveAccounts() {
        assertRefused("grace", "wrong", IncorrectCredentialsException.class);
        assertRefused("nobody", "pw", UnknownAccountException.class);
        // An account whose active flag is false is refused as disabled, even with the right
        // password.
        assertRefused("ida", "pw", DisabledAccountException.class);
    }

    private static void assertRefused(String userName, String password, Class<?> expected) {
        try {
            login(userName, password);
            fail(userName + " logged in");
        } catch (AuthenticationException e) {
            // Compares the exact class, so a different AuthenticationException subclass fails the
            // test.
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void guardsMethodsByRoleAndPermission() {
        // Both beans come from the service factory, where the Authorization checks are expected to
        // apply.
        GuardedService guarded = sf.getService("guardedService", GuardedService.class);
        GuardedArchive archive = sf.getService("guardedArchive", GuardedArchive.class);
        login("henry", "pw");
        // henry has neither the role nor any permission, so every guarded call throws
        // NotAuthorizedException.
        assertNotAuthorized(guarded::readReport);
        assertNotAuthorized(guarded::readOrWriteReport);
        assertNotAuthorized(archive::open);
        users.logout();
        login("grace", "pw");
        assertEquals("report", guarded.readReport());
        // grace may read, not write: one permission is enough with OR
        assertEquals("either", guarded.readOrWriteReport());
        assertEquals("archive", archive.open());
    }

    private static void assertNotAuthorized(Runnable call) {
        try {
            call.run();
            fail("henry is no manager");
        } catch (NotAuthorizedException expected) {
        }
    }

    @Test
    public void encryptsAndDecryptsWithTheKeystoreKey() {
        SecurityService security = sf.getService("securityService", SecurityService.class);
        String encrypted = security.encrypt("plain text");
        // The ciphertext differs from the input and decrypts back to it.
        assertNotEquals("plain text", encrypted);
        assertEquals("plain text", security.decrypt(encrypted));
        // The factory also serves a String bean named reportPassword with this value.
        assertEquals("top secret", sf.getService("reportPassword"));
    }

    @Test
    public void opensTheKeystoreWithTheConfiguredPassword() {
        // Keeps the configured password so the finally block can restore it for later tests.
        String configured = System.getProperty("nano.keyStorePass");
        System.setProperty("nano.keyStorePass", "wrong");
        try {
            // Constructing the service opens the keystore with the password property, so the wrong
            // value must make it throw.
            new DefaultSecurityService();
            fail("the keystore opened with a password that is not the configured one");
        } catch (RuntimeException expected) {
        } finally {
            System.setProperty("nano.keyStorePass", configured);
        }
    }

    @Test
    public void hashesWithoutASalt() {
        SecurityService security = sf.getService("securityService", SecurityService.class);
        // A null salt gives the same result as Shiro's Md5Hash with no salt, in Base64.
        assertEquals(new Md5Hash("pw", null, 3).toBase64(), security.hashText("pw", null, 3));
    }
}
