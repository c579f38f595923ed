package com.welsarex.nano.web.control;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.lang.StringUtils;

/**
 * Provides a Country drop-down Select menu. For example:
 *
 * <pre class="prettyprint">
 *  country-select.htm:
 *
 *  &lt;div&gt;
 *    $countrySelect
 *  &lt;/div&gt;
 *
 *  CountrySelectPage.java:
 *
 *  public class CountrySelectPage extends Page {
 *      public CountrySelect countrySelect = new CountrySelect("countrySelect", "Country");
 *
 *      public CountrySelectPage() {
 *          countrySelect.setLocale(new Locale("fr-CA"));
 *      }
 *  }
 * </pre>
 *
 * The above example renders the following HTML:
 *
 * <pre class="codeHtml">
 *  &lt;div&gt;
 * &lt;select name="countrySelect" id="countrySelect"&gt;
 *   &lt;option value="AF"&gt;Afghanistan&lt;/option&gt;
 *   &lt;option value="AL"&gt;Albania&lt;/option&gt;
 *   &lt;option value="DZ"&gt;Algérie&lt;/option&gt;
 *     ...
 *   &lt;option value="ZW"&gt;Zimbabwe&lt;/option&gt;
 *  &lt;/select&gt;
 *  &lt;/div&gt;
 * </pre>
 *
 */
public class CountrySelect extends Select {

    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------- Variables

    /** The locale used to sort the options. */
    private Locale locale;

    // ------------------------------------------------------ Public Methods

    /**
     * Create a Country Select field with the given name.
     *
     * @param name the name of this field
     */
    public CountrySelect(String name) {
        super(name);
    }

    /**
     * Create a Country Select field with the given name and label.
     *
     * @param name the name of this field
     * @param label the label of this field
     */
    public CountrySelect(String name, String label) {
        super(name, label);
    }

    /**
     * Create a Country Select field with the given name and required flag.
     *
     * @param name the name of this field
     * @param required the field required flag
     */
    public CountrySelect(String name, boolean required) {
        super(name, required);
    }

    /**
     * Create a Country Select field with the given name, label and required
     * flag.
     *
     * @param name the name of this field
     * @param label the label of this field
     * @param required the field required flag
     */
    public CountrySelect(String name, String label, boolean required) {
        super(name, label, required);
    }

    /**
     * Create a Country Select field with the given name, label and sorted
     * {@link java.util.Locale Locale}.
     * <p/>
     * For example to create an select list of countries sorted by the French
     * locale you would use:
     * <pre class="codeHtml">
     *  CountrySelect countrySelect = new CountrySelect("countrySelect", "Country", new Locale("FR", ""));
     * </pre>
     *
     * @param name the name of this field
     * @param label the label of this field
     * @param locale the locale used to sort the countries in the select list
     */
    public CountrySelect(String name, String label, Locale locale) {
        super(name, label);
        this.locale = locale;
    }

    /**
     * Create a Country Select field without a name, label and required flag.
     */
    public CountrySelect() {
    }

    /**
     * @see Field#getLocale()
     *
     * @return the Country Select Field locale
     */
    public Locale getLocale() {
        // Falls back to the request locale, which needs an active Click context.
        if (locale != null) {
            return locale;

        } else {
            return getContext().getLocale();
        }

    }

    /**
     * @see Field#setLocale(Locale)
     *
     * @param locale the locale used to sort the countries in the select list
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Load the Country option list and validate the field.
     */
    @Override
    public void validate() {
        // Options are loaded before validating as well as before rendering, so a posted value is
        // checked against a populated list.
        loadOptionList();
        super.validate();
    }

    /**
     * Render the HTML representation of the CountrySelect.
     *
     * @param buffer the specified buffer to render the control's output to
     */
    @Override
    public void render(HtmlStringBuffer buffer) {
        loadOptionList();
        super.render(buffer);
    }

    /**
     * Populate if necessary the Country Select field with Countries sorted by
     * the field's {@link Field#getLocale() locale}.
     */
    protected void loadOptionList() {

        // Leaves an existing list untouched. The one exception is a list holding only the empty
        // option, which is still filled in.
        List optionList = getOptionList();

        if (optionList.size() == 1) {
            Option option = (Option) optionList.get(0);
            if (!option.getValue().equals(Option.EMPTY_OPTION.getValue())) {
                return;
            }

        } else if (optionList.size() > 1) {
            return;
        }

        // Get all country options
        Set<Option> countryList = new TreeSet<Option>(new OptionLabelComparator(getLocale()));

        // Country codes come from the JVM's available locales, so the list depends on the runtime.
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {

            String iso = locales[i].getCountry();
            String country = locales[i].getDisplayCountry(getLocale());

            // Skips language-only locales, which have no country code or display name.
            if (StringUtils.isNotEmpty(iso) && StringUtils.isNotEmpty(country)) {
                countryList.add(new Option(iso, country));
            }
        }

        // Prepends the empty option only when the field is required and the list started empty, so
        // validation can reject a missing choice.
        if (isRequired() && optionList.isEmpty()) {
            add(Option.EMPTY_OPTION);
        }

        addAll(countryList);
    }

    /**
     * Comparator to compare and sort two Options, using their corresponding labels.
     */
    static class OptionLabelComparator implements Comparator<Option> {

        private final Comparator<Object> comparator;

        /**
         * Create an OptionLabelComparator with the given Locale.
         *
         * @param locale used to compare option labels
         */
        @SuppressWarnings("unchecked")
        public OptionLabelComparator(Locale locale) {
            // Collator orders labels by the rules of the given locale, for example placing
            // accented names next to their unaccented forms.
            comparator = Collator.getInstance(locale);
        }

        /**
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         *
         * @param o1 the first object to compare
         * @param o2 the second object to compare
         * @return a negative integer, 0, or a positive integer depending on the
         * comparison
         */
        public final int compare(Option o1, Option o2) {
            return comparator.compare(o1.getLabel(), o2.getLabel());
        }
    }

}
