/*
 * Exercises the database layer against the schema loaded from the tests' Spring file: table and
 * column metadata, the description of query columns, paging and sorting, and save-or-update by
 * key. The DatabaseService is fetched once per class and shared by every test, so rows saved by
 * one test stay visible to the others. The paging and sorting checks therefore read back every
 * stored role and build the expected order from that list rather than from fixed names.
 */
package com.welsarex.nano.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsarex.nano.TestServices;
import com.welsarex.nano.TestUser;
import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.entity.EntityFieldInfo;
import com.welsarex.nano.entity.EntityType;
import com.welsarex.nano.entity.EntityUtils;
import com.welsarex.nano.entity.field.QueryFieldInfo;
import com.welsarex.nano.entity.field.QueryFieldUtils;
import com.welsarex.nano.security.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseLayerTest {

    /**
     * Shared by all tests; it is set once in init before any test runs.
     */
    private static DatabaseService db;

    @BeforeClass
    public static void init() {
        db = TestServices.init().getService("databaseService", DatabaseService.class);
    }

    @Test
    public void listsTablesEntitiesAndColumns() {
        // Uses containsAll rather than equals, so the check still passes when the schema holds
        // further tables or columns.
        assertTrue(EntityUtils.getTables().containsAll(Arrays.asList("ROLE", "USER_ROLES", "APP_USER")));
        assertTrue(EntityUtils.getTableColumns("APP_USER").containsAll(Arrays.asList("ID", "USER_NAME", "JOINED")));
        // Exact list equality: the entity classes must come back as these two names, in this
        // order.
        assertEquals(Arrays.asList("ROLE", "PERMISSION"), EntityUtils.getEntities(EntityType.EntityClass));
        assertEquals(Arrays.asList("NAME", "ROLE_TYPE"), EntityUtils.getEntityFieldNames("ROLE", EntityType.EntityClass));
        Map<String, Class> classes = new HashMap<String, Class>();
        // Maps each APP_USER column to the Java type reported for it, so the assertions below
        // check the SQL-to-Java type mapping one column at a time.
        for (EntityFieldInfo field : EntityUtils.getEntityFields("APP_USER", EntityType.Table)) {
            classes.put(field.getColumnName(), field.getTypeClass());
        }
        assertEquals(Integer.class, classes.get("ID"));
        assertEquals(String.class, classes.get("PASSWORD"));
        assertEquals(Boolean.class, classes.get("ACTIVE"));
        assertEquals(Float.class, classes.get("SCORE"));
        assertEquals(java.sql.Date.class, classes.get("JOINED"));
    }

    @Test
    public void describesQueryColumnsWithTypedAndUntypedParameters() {
        // Four placeholders take their values as strings, with a parallel list of type names; the
        // null in the fourth slot leaves that parameter without a type.
        List<QueryFieldInfo> fields = QueryFieldUtils.getQueryFields(
                "SELECT id AS uid, user_name, score FROM app_user WHERE id > ? AND score < ? AND joined >= ? AND user_name <> ?",
                Arrays.<Object>asList("0", "5.5", "2020-01-05 10:00:00", "x"),
                Arrays.<Object>asList("Integer", "Float", "Date", null));
        // Three selected columns give three fields, and the alias uid comes back as the field name
        // UID, in upper case.
        assertEquals(3, fields.size());
        assertEquals("UID", fields.get(0).getFieldName());
        assertEquals(Integer.class, fields.get(0).getTypeClass());
        assertEquals(Float.class, QueryFieldUtils.getFieldMap(fields).get("SCORE").getTypeClass());
        // The column-map entry carries a field expression of the form $F{NAME}.
        assertEquals("$F{USER_NAME}", QueryFieldUtils.getColumnMap(fields).get("USER_NAME").getExpression());

        // Even with the type list null, the user_name column is still described as String.
        List<QueryFieldInfo> untyped = QueryFieldUtils.getQueryFields(
                "SELECT user_name FROM app_user WHERE user_name = ?", Arrays.<Object>asList("x"), null);
        assertEquals(String.class, untyped.get(0).getTypeClass());
    }

    @Test
    public void pagesAndSortsAQuery() {
        // Adds four roles; other tests may have stored roles too, which is why the expected order
        // is built from every stored role.
        for (String name : new String[] {"q1", "q2", "q3", "q4"}) {
            db.save(role(name, "paging"));
        }
        List<String> names = new ArrayList<String>();
        for (Role role : db.find(Role.class)) {
            names.add(role.getName());
        }
        // The expected order is all names in descending order, to match the descending orderBy
        // below.
        Collections.sort(names, Collections.reverseOrder());

        // orderBy takes a plain column with a trailing space here and a braced field name below.
        // firstResult 1 with maxResults 2 skips one row and takes two, so if only q4, q3, q2, q1
        // were stored, the page would be q3, q2.
        List<Role> page = db.createQuery().find(Role.class, "row").orderBy("name desc ")
                .firstResult(1).maxResults(2).list();
        assertEquals(names.subList(1, 3), Arrays.asList(page.get(0).getName(), page.get(1).getName()));
        List<Role> ascending = db.createQuery().find(Role.class, "row").orderBy("{name} asc").list();
        assertEquals(names.get(names.size() - 1), ascending.get(0).getName());
        // count gives the number of Role rows, which equals the size of the full find above.
        assertEquals(names.size(), db.count(Role.class));
    }

    @Test
    public void savesOrUpdatesByKey() {
        // The second saveOrUpdate uses the same primary key, editor, so it updates the row instead
        // of inserting another; one row remains, with type second.
        db.saveOrUpdate(role("editor", "first"));
        db.saveOrUpdate(role("editor", "second"));
        assertEquals("second", db.findByPrimaryKey(Role.class, "editor").getRoleType());
        assertEquals(1, db.find(Role.class, "{name} = ?", "editor").size());

        // After the first saveOrUpdate, the user's id locates the stored row, and the second call
        // changes that row's password from x to y.
        TestUser user = new TestUser("carol", "x");
        db.saveOrUpdate(user);
        user.setPassword("y");
        db.saveOrUpdate(user);
        assertEquals("y", db.findByPrimaryKey(TestUser.class, user.getId()).getPassword());
        user.setPassword("z");
        user.setUserName("changed");
        // update with a column list writes only password, so the user name changed in memory stays
        // carol in the database.
        db.update(user, "password");
        TestUser stored = db.findByPrimaryKey(TestUser.class, user.getId());
        assertEquals("carol", stored.getUserName());
        assertEquals("z", stored.getPassword());
        db.remove(user);
        assertNull(db.findByPrimaryKey(TestUser.class, user.getId()));
    }

    /**
     * Builds an unsaved Role with the given primary-key name and type.
     */
    static Role role(String name, String type) {
        Role role = new Role();
        role.setName(name);
        role.setRoleType(type);
        return role;
    }
}
