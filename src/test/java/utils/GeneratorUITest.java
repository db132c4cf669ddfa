/*
 * Builds a real GeneratorUI frame on a four-vertex graph file and drives it. Typed ids highlight
 * vertices through the Highlight button, and picking a vertex in the viewer writes its id into the
 * text area. The test reads the fields vv and txtHighlighted directly and needs a display, since
 * creating a Swing frame fails in headless mode.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.generator.impl.GraphIO;

public class GeneratorUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search of the component tree for the first button with exactly this label;
     * returns null when none matches.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            // Recurses into every container child, such as nested panels and scroll panes, before
            // moving on to the next sibling.
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheFileAndHighlightsTypedAndPickedVertices() throws Exception {
        Graph<Point, Line> g = new UndirectedSparseGraph<>();
        Point[] p = new Point[4];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(i, 0.2 * i, 0.5);
            g.addVertex(p[i]);
        }
        g.addEdge(new Line(p[0], p[1]), p[0], p[1]);
        File file = tmp.newFile();
        // The UI reads this file, so the graph it shows must match these four points.
        GraphIO.writeXY2File(file, g, null);

        GeneratorUI ui = new GeneratorUI(file.getPath(), 4, 1, 0.6);
        try {
            Graph<Point, Line> shown = ui.vv.getGraphLayout().getGraph();
            // Compared as sets because the viewer's vertex order is not fixed; vertex 3 has no
            // edges but must still appear.
            assertEquals(new HashSet<>(Arrays.asList(p)), new HashSet<>(shown.getVertices()));

            // Vertices 1 and 3 should get the highlight fill, and 0 and 2 should not.
            ui.txtHighlighted.setText("1, 3");
            button(ui.getContentPane(), "Highlight").doClick();
            Color highlight = new Color(0xC0C030);
            for (Point v : shown.getVertices()) {
                Object paint = ui.vv.getRenderContext().getVertexFillPaintTransformer().transform(v);
                if (v.id == 1 || v.id == 3) {
                    assertEquals(highlight, paint);
                } else {
                    assertNotEquals(highlight, paint);
                }
            }

            // Cleared first, so the assertion below shows the text came only from picking.
            ui.txtHighlighted.setText("");
            for (Point v : shown.getVertices()) {
                if (v.id == 2) {
                    // Picking vertex 2 alone must leave exactly "2" in the text area.
                    ui.vv.getPickedVertexState().pick(v, true);
                }
            }
            assertEquals("2", ui.txtHighlighted.getText());
        } finally {
            // dispose does not fire a window-closing event, so the exit-on-close setting does not
            // stop the test JVM.
            ui.dispose();
        }
    }
}
