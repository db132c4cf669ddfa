/*
 * Tests GraphIO writing and reading graph files, formatting edge lengths, and splitting crossing
 * edges to make the graph planar, along with ParseArray's extraction of integer ids from text.
 */
package utils.generator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import lib.geometry.Line;
import lib.geometry.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an undirected graph with a Line edge between each listed pair of point indexes.
     */
    private static Graph<Point, Line> graph(Point[] points, int[][] edges) {
        Graph<Point, Line> g = new UndirectedSparseGraph<>();
        for (Point p : points) {
            g.addVertex(p);
        }
        for (int[] e : edges) {
            g.addEdge(new Line(points[e[0]], points[e[1]]), points[e[0]], points[e[1]]);
        }
        return g;
    }

    @Test
    public void readsBackWhatItWrote() throws Exception {
        Point[] points = {new Point(0, 0.25, 0.5), new Point(1, 0.75, 0.125), new Point(2, 0.5, 1)};
        File file = tmp.newFile();
        // Edge {2,1} is given in reverse order; the read-back check below ignores direction.
        GraphIO.writeXY2File(file, graph(points, new int[][]{{0, 1}, {2, 1}}), null);

        Graph<Point, Line> read = new GraphIO(file).getGraph();
        assertEquals(3, read.getVertexCount());
        for (Point p : read.getVertices()) {
            // Read vertices are matched to the originals by id, with a tolerance for values stored
            // as text.
            assertEquals(points[p.id].x, p.x, 1e-6);
            assertEquals(points[p.id].y, p.y, 1e-6);
        }
        Set<String> edges = new HashSet<>();
        for (Line l : read.getEdges()) {
            // Each edge becomes a key with the smaller id first, so 2-1 and 1-2 compare equal.
            edges.add(Math.min(l.p1.id, l.p2.id) + "-" + Math.max(l.p1.id, l.p2.id));
        }
        assertEquals(new HashSet<>(Arrays.asList("0-1", "1-2")), edges);
    }

    @Test
    public void distanceIsTheEdgeLength() {
        Point[] points = {new Point(0, 0, 0), new Point(1, 3, 4)};
        // Points (0,0) and (3,4) are 5 apart; the line holds both ids and the length to eight
        // decimals, ending in a newline.
        assertEquals("0 1 5.00000000\n", GraphIO.distance2str(graph(points, new int[][]{{0, 1}}), null));
    }

    @Test
    public void toPlanarSplitsCrossingEdgesAtANewPoint() {
        // The diagonals (0,0)-(1,1) and (0,1)-(1,0) cross at (0.5,0.5).
        Point[] points = {new Point(0, 0, 0), new Point(1, 1, 1), new Point(2, 0, 1), new Point(3, 1, 0)};
        GraphIO io = new GraphIO(graph(points, new int[][]{{0, 1}, {2, 3}}));
        assertTrue(io.toPlanar(10));

        Graph<Point, Line> planar = io.getGraph();
        // One new vertex splits both edges, so 4 vertices become 5 and 2 edges become 4.
        assertEquals(5, planar.getVertexCount());
        assertEquals(4, planar.getEdgeCount());
        Point cross = null;
        for (Point p : planar.getVertices()) {
            // The new point takes id 4, the next after the existing ids 0 to 3.
            if (p.id == 4) {
                cross = p;
            }
        }
        assertEquals(0.5, cross.x, 1e-9);
        assertEquals(0.5, cross.y, 1e-9);
        // The crossing point joins all four original endpoints; the TreeSet needs Point to be
        // Comparable.
        assertEquals(new TreeSet<>(Arrays.asList(points)), new TreeSet<>(planar.getNeighbors(cross)));

        // A vertical edge is split along its length too.
        Point[] cross2 = {new Point(0, 0.5, 0), new Point(1, 0.5, 1), new Point(2, 0, 0.5), new Point(3, 1, 0.5)};
        // Here edge 0-1 is vertical at x=0.5 and edge 2-3 is horizontal at y=0.5.
        io = new GraphIO(graph(cross2, new int[][]{{0, 1}, {2, 3}}));
        assertTrue(io.toPlanar(10));
        assertEquals(1, io.getGraph().getNeighborCount(cross2[0]));
        assertEquals(1, io.getGraph().getNeighborCount(cross2[1]));
    }

    @Test
    public void readFileTakesEveryDigitRun() throws Exception {
        File file = tmp.newFile();
        // The text mixes commas, spaces, a minus sign and a letter; only runs of digits count, so
        // -5 gives 5 and x7 gives 7.
        Files.write(file.toPath(), "3, 12\n-5 x7\n".getBytes());
        Set<Integer> ids = new TreeSet<>();
        // Ids are added into the caller's set, which here keeps them sorted and drops duplicates.
        ParseArray.readFile(ids, file.getPath());
        assertEquals(new TreeSet<>(Arrays.asList(3, 5, 7, 12)), ids);
    }
}
