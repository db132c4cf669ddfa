/*
 * Runs Generator with command-line arguments into a temporary folder, checks the written file
 * through GraphIO, and checks that -h prints usage and writes nothing.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.generator.impl.GraphIO;

public class GeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void noGuiWritesTheRequestedCounts() throws Exception {
        File out = new File(tmp.getRoot(), "g.txt");
        // The test name ties -n to running without a window; -v and -e set the vertex and edge
        // counts, which must come back exactly from the file.
        new Generator(new String[]{"-n", "-v", "100", "-e", "250", "-o", out.getPath()});
        Graph<Point, Line> g = new GraphIO(out).getGraph();
        assertEquals(100, g.getVertexCount());
        assertEquals(250, g.getEdgeCount());
    }

    @Test
    public void helpPrintsUsageAndWritesNoFile() throws Exception {
        File out = new File(tmp.getRoot(), "g.txt");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture the usage text and restored in finally, so later tests
        // still print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            new Generator(new String[]{"-h", "-o", out.getPath()});
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("usage: java -jar CNCAHNetGenerator"));
        // -h takes precedence over -o, so no file is created.
        assertFalse(out.exists());
    }
}
