/*
 * Renders an HtmlTable with a header and two rows into a Click HtmlStringBuffer and compares the
 * exact markup.
 */
package com.welsarex.nano.web.control;

import static org.junit.Assert.assertEquals;

import org.apache.click.util.HtmlStringBuffer;
import org.junit.Test;

public class HtmlTableTest {

    @Test
    public void rendersHeaderRowAndRows() {
        HtmlTable table = new HtmlTable();
        table.setHeader("Name", "Size");
        table.addRow("a<b", 3);
        Span span = new Span();
        table.addRow(span, null);

        HtmlStringBuffer buffer = new HtmlStringBuffer();
        table.render(buffer);

        // Text is escaped (a<b becomes a&lt;b), a number prints as text, a Span renders on its own
        // lines, and null gives an empty cell.
        assertEquals("<table border=\"1\">\n"
                + "<tr>\n<th>Name</th>\n<th>Size</th>\n</tr>\n"
                + "<tr>\n<td>a&lt;b</td>\n<td>3</td>\n</tr>\n"
                + "<tr>\n<td>\n<span></span>\n</td>\n<td></td>\n</tr>\n</table>",
                buffer.toString());
    }
}
