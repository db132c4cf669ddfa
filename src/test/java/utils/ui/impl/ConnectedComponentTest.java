/*
 * Checks that ConnectedComponent.getLargestConnectedComponent changes the given graph in place,
 * removing every vertex outside its largest component.
 */
package utils.ui.impl;

import static org.junit.Assert.assertEquals;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.util.Arrays;
import java.util.HashSet;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Test;

public class ConnectedComponentTest {

    @Test
    public void keepsOnlyTheLargestComponent() {
        Point[] p = new Point[6];
        Graph<Point, Line> g = new UndirectedSparseGraph<>();
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(i, i, 0);
            g.addVertex(p[i]);
        }
        // This gives components {0,1} with one edge, {2,3,4} with two edges, and vertex 5 on its
        // own.
        g.addEdge(new Line(p[0], p[1]), p[0], p[1]);
        g.addEdge(new Line(p[2], p[3]), p[2], p[3]);
        g.addEdge(new Line(p[3], p[4]), p[3], p[4]);

        ConnectedComponent.getLargestConnectedComponent(g);
        assertEquals(new HashSet<>(Arrays.asList(p[2], p[3], p[4])), new HashSet<>(g.getVertices()));
        // Only the two edges inside the kept component remain; edge 0-1 goes with its vertices.
        assertEquals(2, g.getEdgeCount());
    }
}
