/*
 * Generates a 300-vertex graph with GeneratorImpl and checks two geometric limits on the file it
 * writes.
 */
package utils.generator.impl;

import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;

import java.io.File;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void edgesStayWithinSensorRangeAndVerticesApart() throws Exception {
        File file = tmp.newFile();
        // The asserts below treat 0.02 as the least vertex spacing and 0.1 as the longest edge,
        // read back from the written file.
        new GeneratorImpl(file.getPath(), 300, 0.02, 0.1, 1.0).genGraph(false);

        Graph<Point, Line> g = new GraphIO(file).getGraph();
        assertTrue(g.getEdgeCount() > 0);
        for (Line l : g.getEdges()) {
            // 1e-5 of slack allows for floating-point rounding.
            assertTrue(l.length() < 0.1 + 1e-5);
        }
        for (Point p : g.getVertices()) {
            for (Point q : g.getVertices()) {
                // p == q skips comparing a vertex with itself, whose distance is 0.
                assertTrue(p == q || p.distance(q) > 0.02 - 1e-5);
            }
        }
    }
}
