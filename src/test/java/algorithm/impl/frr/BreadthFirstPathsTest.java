/*
 * Checks BreadthFirstPaths from vertex 0 on a four-cycle 0-1-2-3 plus an isolated vertex 4.
 */
package algorithm.impl.frr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.util.Stack;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Test;

public class BreadthFirstPathsTest {

    @Test
    public void findsTheFewestHopPath() {
        Point[] p = new Point[5];
        Graph<Point, Line> g = new UndirectedSparseGraph<>();
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(i, i, 0);
            g.addVertex(p[i]);
        }
        // Both routes from 0 to 2 take two hops, while 3 is one hop away through the closing edge
        // 0-3.
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {0, 3}};
        for (int[] e : edges) {
            g.addEdge(new Line(p[e[0]], p[e[1]]), p[e[0]], p[e[1]]);
        }

        BreadthFirstPaths bfs = new BreadthFirstPaths(g, p[0]);
        assertTrue(bfs.hasPathTo(p[2]));
        // The stack pops the source first and the target last, so the path to 3 is just 0 then 3.
        Stack<Point> path = bfs.pathTo(p[3]);
        assertEquals(p[0], path.pop());
        assertEquals(p[3], path.pop());
        assertTrue(path.isEmpty());
        // Three vertices: 0, one middle vertex and 2.
        assertEquals(3, bfs.pathTo(p[2]).size());
        assertFalse(bfs.hasPathTo(p[4]));
        // Vertex 4 has no edges, so pathTo gives null rather than an empty stack.
        assertNull(bfs.pathTo(p[4]));
    }
}
