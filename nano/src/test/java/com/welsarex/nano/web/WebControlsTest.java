/*
 * Runs nano's Click controls and pages inside a mock Click context whose servlet context holds the
 * tests' service factory, so the controls reach the database through WebUtil. The tests cover the
 * entity form's save, load and delete, paged and sorted tables, entity and country selects, a
 * two-step wizard, template page paths, the jQuery scripts of the Ajax controls, and Ajax requests
 * answered by listener methods through a mock container. A fresh context is built before each
 * test, but the database is shared, so checks on rows compare against everything stored.
 */
package com.welsarex.nano.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsarex.nano.TestServices;
import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.security.Permission;
import com.welsarex.nano.security.Role;
import com.welsarex.nano.web.control.CountrySelect;
import com.welsarex.nano.web.control.ajax.AjaxButton;
import com.welsarex.nano.web.control.ajax.AjaxLink;
import com.welsarex.nano.web.control.ajax.AjaxSubmit;
import com.welsarex.nano.web.control.extra.NanoForm;
import com.welsarex.nano.web.control.extra.NanoSelect;
import com.welsarex.nano.web.control.extra.NanoTable;
import com.welsarex.nano.web.pages.NanoStep;
import com.welsarex.nano.web.pages.NanoTemplatePage;
import com.welsarex.nano.web.pages.NanoWizardPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.click.Context;
import org.apache.click.MockContainer;
import org.apache.click.MockContext;
import org.apache.click.Page;
import org.apache.click.control.Form;
import org.apache.click.control.Column;
import org.apache.click.control.Option;
import org.apache.click.control.TextField;
import org.apache.click.element.Element;
import org.junit.Before;
import org.junit.Test;

/** The Click controls in a mock servlet context that holds the tests' service factory. */
public class WebControlsTest {

    /**
     * The default database service, resolved afresh from the mock context for each test.
     */
    private DatabaseService db;

    @Before
    public void init() {
        MockContext context = MockContext.initContext(Locale.US);
        // The factory must be stored under ServiceFactoryInitializer.ATTRIBUTE_NAME before any
        // control asks WebUtil for a service.
        context.getServletContext().setAttribute(ServiceFactoryInitializer.ATTRIBUTE_NAME, TestServices.init());
        db = WebUtil.getDefaultDatabaseService(context);
    }

    private static Role role(String name, String type) {
        Role role = new Role();
        role.setName(name);
        role.setRoleType(type);
        return role;
    }

    @Test
    public void formSavesLoadsAndDeletesItsEntity() {
        // A form bound to Role, whose field names match the entity's properties.
        NanoForm<Role> form = new NanoForm<Role>("roleForm", Role.class);
        form.add(new TextField("name"));
        form.add(new TextField("roleType"));
        // addFormButtons adds the form's buttons, one of them named Save.
        form.addFormButtons();
        assertNotNull(form.getField("Save"));

        form.getField("name").setValue("web-editor");
        form.getField("roleType").setValue("web");
        // onSave stores a new Role built from the fields and then clears them, so name reads as
        // empty afterwards.
        assertTrue(form.onSave());
        assertEquals("", form.getField("name").getValue());
        assertEquals("web", db.findByPrimaryKey(Role.class, "web-editor").getRoleType());

        // loadForm takes a primary key and fills the fields from the stored row.
        form.loadForm("web-editor");
        assertEquals("web", form.getField("roleType").getValue());
        // delete removes the loaded row from the database.
        assertTrue(form.delete());
        assertNull(db.findByPrimaryKey(Role.class, "web-editor"));
    }

    @Test
    public void tablePagesAndSortsTheRows() {
        for (String name : new String[] {"t-a", "t-b", "t-c"}) {
            db.save(role(name, "table"));
        }
        List<String> names = new ArrayList<String>();
        for (Role role : db.find(Role.class)) {
            names.add(role.getName());
        }
        // The expected order is every stored role name in descending order, since other tests may
        // have stored roles too.
        names.sort(Collections.reverseOrder());

        NanoTable<Role> table = new NanoTable<Role>("roles", Role.class);
        table.addColumn(new Column("name"));
        // Page size 2 with page number 1 yields the sorted rows at indexes 2 and 3, so page
        // numbers start at 0. If only t-c, t-b and t-a were stored, the page would hold just t-a,
        // which is why Math.min clamps the end of the expected sublist.
        table.setPageSize(2);
        table.setSortedColumn("name");
        table.setSortedAscending(false);
        table.setSorted(true);
        table.setPageNumber(1);
        List<String> page = new ArrayList<String>();
        for (Object row : table.getRowList()) {
            page.add(((Role) row).getName());
        }
        assertEquals(names.subList(2, Math.min(4, names.size())), page);
    }

    @Test
    public void selectsOfferEntityRowsAndCountries() {
        db.save(role("s-reader", "select"));
        NanoSelect<Role> select = new NanoSelect<Role>("role", Role.class);
        // The condition uses the braced field syntax of queries; in the shown tests only s-reader
        // has the type select, so it is the first option.
        select.setConditionExpression("{roleType} = 'select'");
        select.onInit();
        Option option = (Option) select.getOptionList().get(0);
        assertEquals("s-reader", option.getValue());
        // Both the option's value and its label come from the Role's name.
        assertEquals("s-reader", option.getLabel());

        // Validated with no value, the select reports an error; once FR is set, it is valid. Its
        // list starts with the empty option.
        CountrySelect country = new CountrySelect("country", "Country", true);
        country.setLocale(Locale.US);
        country.validate();
        assertEquals(Option.EMPTY_OPTION, country.getOptionList().get(0));
        assertTrue(hasOption(country, "FR", "France"));
        assertNotNull(country.getError());
        // The error is cleared by hand before validating again.
        country.setError(null);
        country.setValue("FR");
        country.validate();
        assertTrue(country.isValid());
    }

    /**
     * Searches the option list linearly for an option with both the given value and label.
     */
    private static boolean hasOption(CountrySelect select, String value, String label) {
        for (Object o : select.getOptionList()) {
            Option option = (Option) o;
            if (option.getValue().equals(value) && option.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    public static class AddRoleWizard extends NanoWizardPage {
        private static final long serialVersionUID = 1L;
        /**
         * Each step is a form bound to an entity class and registered with this page, and the
         * step's name is the key under which its entity appears in the wizard context.
         */
        final NanoStep<Role> roleStep = new NanoStep<Role>("role", Role.class, this);
        final NanoStep<Permission> permissionStep = new NanoStep<Permission>("permission", Permission.class, this);
        Map<String, Object> finished;

        public AddRoleWizard() {
            roleStep.add(new TextField("name"));
            permissionStep.add(new TextField("name"));
            // The steps run in argument order: role first, then permission.
            setSteps(roleStep, permissionStep);
        }

        /**
         * Keeps a copy of the wizard context so the test can read the entities after the finish.
         */
        @Override
        protected void doFinish(Map<String, Object> wizardContext) {
            finished = new HashMap<String, Object>(wizardContext);
        }
    }

    @Test
    public void wizardStepsForwardBackAndFinishes() {
        AddRoleWizard wizard = new AddRoleWizard();
        // The first step has no previous button, and the last step has a finish button.
        assertNull(wizard.roleStep.getField("previous"));
        assertNotNull(wizard.roleStep.getField("next"));
        assertNotNull(wizard.permissionStep.getField("finish"));

        wizard.roleStep.getField("name").setValue("w-role");
        // onNext moves to the permission step, and the value entered in the role step is still
        // there after going back and forward.
        wizard.roleStep.onNext();
        assertEquals(wizard.permissionStep, wizard.getCurrentStep());
        wizard.permissionStep.onPrevious();
        assertEquals(wizard.roleStep, wizard.getCurrentStep());
        wizard.roleStep.onNext();
        wizard.permissionStep.getField("name").setValue("w-perm");
        wizard.permissionStep.onFinish();
        assertEquals("w-role", ((Role) wizard.finished.get("role")).getName());
        assertEquals("w-perm", ((Permission) wizard.finished.get("permission")).getName());
        // After finishing, the wizard page is no longer stateful.
        assertFalse(wizard.isStateful());

        AddRoleWizard cancelled = new AddRoleWizard();
        // Cancelling from the first step never reaches doFinish.
        cancelled.roleStep.onCancel();
        assertNull(cancelled.finished);
        assertFalse(cancelled.isStateful());
    }

    @Test
    public void templatePageBuildsItsTemplatePath() {
        NanoTemplatePage page = new NanoTemplatePage();
        // The default template is /template.jsp. The page path is trimmed and joined with the
        // suffix, and a null page gives a null template.
        assertEquals("/template.jsp", page.getTemplate());
        page.setTemplatePage(" /admin");
        page.setSuffix(".htm");
        assertEquals("/admin.htm", page.getTemplate());
        page.setTemplatePage(null);
        assertNull(page.getTemplate());
    }

    @Test
    public void ajaxLinkScriptCarriesItsHandler() {
        AjaxLink link = new AjaxLink("refresh");
        link.setResponseHandler(new ContentReplacingHandler("target"));
        StringBuilder head = new StringBuilder();
        for (Element element : link.getHeadElements()) {
            head.append(element);
        }
        // The head elements include the jQuery library, the handler's script that replaces the
        // contents of #target, and a request function named after the link.
        assertTrue(head.toString(), head.toString().contains("/js/jquery-1.4.2.min.js"));
        assertTrue(head.toString(), head.toString().contains("jQuery('#target').html(data);"));
        assertTrue(head.toString(), head.toString().contains("function makerefreshRequest()"));
    }

    @Test
    public void ajaxButtonScriptQuotesThePageAddress() {
        ((MockContext) Context.getThreadLocalContext()).getMockRequest().setServletPath("/o'brien.htm");
        StringBuilder head = new StringBuilder();
        for (Element element : new AjaxButton("send").getHeadElements()) {
            head.append(element);
        }
        assertTrue(head.toString(), head.toString().contains("\\/o\\'brien.htm';"));
    }

    /** A page answering its Ajax link and Ajax submit with the listener's text, as the example's home page does. */
    public static class AjaxPage extends Page {
        private static final long serialVersionUID = 1L;
        /**
         * Public fields, so that Click's automatic binding finds the controls by name.
         */
        public AjaxLink link = new AjaxLink("link", "Link", this, "onLink");
        public Form form = new Form("form");

        public AjaxPage() {
            form.add(new AjaxSubmit("send", "Send", this, "onSend"));
        }

        public boolean onLink() {
            return respond("linked");
        }

        public boolean onSend() {
            return respond("sent");
        }

        /**
         * Writes the text straight to the response, then returns false with a null path, so Click
         * renders no template and the text alone is the body.
         */
        private boolean respond(String text) {
            try {
                getContext().getResponse().getWriter().print(text);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            setPath(null);
            return false;
        }
    }

    /**
     * params alternate names and values, and the X-Requested-With header marks the request as
     * Ajax.
     */
    private static String ajaxRequest(String method, String... params) {
        MockContainer container = new MockContainer("target");
        container.start();
        container.getRequest().setHeader("X-Requested-With", "XMLHttpRequest");
        container.getRequest().setMethod(method);
        for (int i = 0; i < params.length; i += 2) {
            container.setParameter(params[i], params[i + 1]);
        }
        container.testPage(AjaxPage.class);
        String html = container.getHtml();
        container.stop();
        return html;
    }

    @Test
    public void ajaxLinkAndSubmitAnswerAnAjaxRequestWithTheirListener() {
        // actionLink names the link to fire, which makes Click call onLink.
        assertEquals("linked", ajaxRequest("GET", "actionLink", "link", "link", "1"));
        // The form posts its own name, then the submit's name and label, which makes Click call
        // onSend.
        assertEquals("sent", ajaxRequest("POST", Form.FORM_NAME, "form", "form", "1", "send", "Send"));
    }
}
