/*
 * Drives the database-backed UserMgmtService through roles, permissions, users and passwords,
 * checking the stored results with direct lookups. A stored password is expected to equal the
 * SecurityService hash of the password, salted with the user name, over 99 iterations. The
 * services are fetched once per class, so rows written by one test stay in the database for the
 * others.
 */
package com.welsarex.nano.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welsarex.nano.TestServices;
import com.welsarex.nano.TestUser;
import com.welsarex.nano.db.DatabaseException;
import com.welsarex.nano.security.service.SecurityService;
import com.welsarex.nano.security.service.UserMgmtService;
import com.welsarex.nano.service.ServiceFactory;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DbUserMgmtServiceTest {

    private static UserMgmtService users;
    private static SecurityService security;

    @BeforeClass
    public static void init() {
        ServiceFactory sf = TestServices.init();
        users = sf.getService("userMgmtService", UserMgmtService.class);
        security = sf.getService("securityService", SecurityService.class);
    }

    /**
     * Adds the role and returns it, so a test can pass the same object to removeRole later.
     */
    private static Role addRole(String name, String type) {
        Role role = new Role();
        role.setName(name);
        role.setRoleType(type);
        users.addRole(role);
        return role;
    }

    @Test
    public void managesUsersWithRolesAndPermissions() {
        addRole("clerk", "staff");
        Role auditor = addRole("auditor", "staff");
        addRole("guest", "visitor");
        users.mapPermissionsToRole("clerk", "doc:read", "doc:write");
        users.mapPermissionsToRole("auditor", "log:read");
        // The arguments after the user are the names of the roles the user is mapped to.
        users.addUser(new TestUser("alice", "pw"), "clerk", "auditor");

        UserDetail alice = users.findUser("alice");
        // The stored credentials are the hash of pw, salted with alice, over 99 iterations, not
        // the plain password.
        assertEquals(security.hashText("pw", "alice", 99), alice.getCredentials());
        assertEquals("alice", users.findUser(((TestUser) alice).getId()).getUserName());
        assertTrue(users.listUsers().stream().anyMatch(u -> u.getUserName().equals("alice")));
        // Set equality ignores order, even between LinkedHashSets, so only membership is checked
        // here.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("clerk", "auditor")), users.getUserRoles("alice"));
        // A user's permissions are the union over all of that user's roles: two from clerk and one
        // from auditor.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("doc:read", "doc:write", "log:read")),
                users.getUserPermissions("alice"));
        assertEquals(2, users.listRoles("staff").size());

        // Removing a role also drops its permission mappings and removes it from the staff
        // listing, leaving one staff role.
        users.removeRole(auditor);
        assertTrue(users.getRolePermissions("auditor").isEmpty());
        assertEquals(1, users.listRoles("staff").size());

        // Removing a user also removes that user's role rows.
        users.removeUser(alice);
        assertNull(users.findUser("alice"));
        assertTrue(users.getUserRoles("alice").isEmpty());
    }

    @Test
    public void updatesAUsersColumnsAndAPermissionWithNothingToSet() {
        users.addUser(new TestUser("fay", "pw"));
        TestUser fay = (TestUser) users.findUser("fay");
        fay.setActive(false);
        // updateUser writes the changed active flag, and a fresh lookup reads it back as false.
        users.updateUser(fay);
        assertFalse(users.findUser("fay").isActive());

        Permission permission = new Permission();
        permission.setName("doc:print");
        users.addPermission(permission);
        // Updating a permission that has only its name set still leaves exactly one row under that
        // name.
        users.updatePermission(permission);
        assertEquals(1, users.listPermissions().stream().filter(p -> p.getName().equals("doc:print")).count());
    }

    @Test
    public void updatesPasswordsCheckingTheOldOne() {
        users.addUser(new TestUser("dave", "one"));
        users.updatePassword("dave", "two");
        try {
            // The three-argument form checks the old password against the stored hash, and one no
            // longer matches after the update to two.
            users.updatePassword("dave", "one", "three");
            fail("the old password is no longer one");
        } catch (RuntimeException e) {
            assertEquals("Old Password entered is not matching with database", e.getMessage());
        }
        users.updatePassword("dave", "two", "three");
        assertEquals(security.hashText("three", "dave", 99), users.findUser("dave").getCredentials());
    }

    @Test
    public void rollsBackAUserWhoseRoleRowFails() {
        try {
            // Mapping guest twice makes the second user-role row fail, and the user row written
            // before it must be rolled back with it.
            users.addUser(new TestUser("erin", "pw"), "guest", "guest");
            fail("the second row of the same role must fail");
        } catch (DatabaseException expected) {
        }
        // After the failure, neither the user nor any of the user's role rows remains.
        assertNull(users.findUser("erin"));
        assertTrue(users.getUserRoles("erin").isEmpty());
    }
}
