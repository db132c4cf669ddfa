/*
 * Tests lib.geometry on four points whose constructor takes an id and then x and y, so a, b, c and
 * d are (0,0), (2,0), (2,2) and (0,2), a square of side 2.
 */
package lib.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Point2D;

import org.junit.Test;

public class GeometryTest {

    private final Point a = new Point(0, 0, 0);
    private final Point b = new Point(1, 2, 0);
    private final Point c = new Point(2, 2, 2);
    private final Point d = new Point(3, 0, 2);

    @Test
    public void faceAreaNeedsTheRingClosed() {
        // With the first point repeated at the end, the area is the full square's 4; the open list
        // a, b, c gives only 2, the triangle's area.
        assertEquals(4f, Face.area(new Point[]{a, b, c, d, a}), 1e-6);
        assertEquals(2f, Face.area(new Point[]{a, b, c}), 1e-6);
    }

    @Test
    public void faceContains() {
        Face square = new Face(new Point[]{a, b, c, d});
        // Line c-b counts as contained, while d-a, the side running from the last vertex back to
        // the first, does not.
        assertTrue(square.contains(new Line(c, b)));
        assertFalse(square.contains(new Line(d, a)));
        // (1,1) lies inside the square and (3,1) lies outside it.
        assertTrue(square.contains(1, 1));
        assertFalse(square.contains(3, 1));
        // Coordinates (5,5) lie outside the square, yet contains is true for this point, whose id
        // 2 matches c's.
        assertTrue(square.contains(new Point(2, 5, 5)));
    }

    @Test
    public void subFaceVerticesLieInsideOrAreShared() {
        Face square = new Face(new Point[]{a, b, c, d});
        // (1,1) lies inside the square, so the triangle a, b, (1,1) is a sub-face; with (3,1),
        // which is outside, it is not.
        assertTrue(square.isSubFace(new Face(new Point[]{a, b, new Point(4, 1, 1)})));
        assertFalse(square.isSubFace(new Face(new Point[]{a, b, new Point(4, 3, 1)})));
    }

    @Test
    public void intersectionOfSegments() {
        // The diagonals a-c and b-d cross at (1,1), and the result is a new point with id -1.
        Point x = new Line(a, c).intersection(new Line(b, d));
        assertEquals(-1, x.id);
        assertEquals(1, x.x, 1e-9);
        assertEquals(1, x.y, 1e-9);
        // Sides a-b and d-c are parallel, so they have no intersection.
        assertNull(new Line(a, b).intersection(new Line(d, c)));
        // The segment from a stops at (0.5,0.5), short of diagonal b-d on x+y=2, so the segments
        // do not meet.
        assertNull(new Line(a, new Point(9, 0.5, 0.5)).intersection(new Line(b, d)));
    }

    @Test
    public void angles() {
        // With the vertex at the origin, the rays to (1,0) and (0,1) give 1.5π rather than 0.5π,
        // so the argument order sets the direction of measurement.
        assertEquals(1.5 * Math.PI, Line.angle(new Point2D.Double(1, 0), new Point2D.Double(0, 0),
                new Point2D.Double(0, 1)), 1e-9);
        // Both lines measure the right angle at a between b and d: b-a with d gives 0.5π, and d-a
        // with b gives 1.5π.
        assertEquals(0.5 * Math.PI, new Line(b, a).angle(d), 1e-9);
        assertEquals(1.5 * Math.PI, new Line(d, a).angle(b), 1e-9);
        // When the third point is the line's own end, the angle is exactly 0.
        assertEquals(0, new Line(b, a).angle(a), 0);
        // Rounding puts this cosine just above 1.
        assertEquals(0, Line.angle(new Point2D.Double(0.1, 0.6), new Point2D.Double(0, 0),
                new Point2D.Double(0.2, 1.2)), 1e-9);
        // The same near-collinear points through the instance method must also give 0.
        assertEquals(0, new Line(new Point(5, 0.1, 0.6), a).angle(new Point(6, 0.2, 1.2)), 1e-9);
    }

    @Test
    public void onSameLineHasAnAbsoluteTolerance() {
        // (1, 0.00009) is off the x-axis through a and b by less than the tolerance, while (1,
        // 0.001) is beyond it.
        assertTrue(Point.onSameLine(a, b, new Point(4, 1, 0.00009), new Point(5, 7, 0)));
        assertFalse(Point.onSameLine(a, b, new Point(4, 1, 0.001)));
    }

    @Test
    public void drDistanceFollowsTheFewestHopPath() {
        Point e = new Point(4, 9, 9);
        Graph<Point, Line> g = new UndirectedSparseGraph<>();
        for (Point p : new Point[]{a, b, c, d, e}) {
            g.addVertex(p);
        }
        g.addEdge(new Line(a, b), a, b);
        g.addEdge(new Line(b, c), b, c);
        // The path a-b-c has hops of 2 and 2, so the result is 4, not the straight-line distance
        // of about 2.83.
        assertEquals(4, a.drDistance(g, c), 1e-9);
        assertEquals(0, a.drDistance(g, a), 0);
        // e has no edges, so it is unreachable and the distance is positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, a.drDistance(g, e), 0);
    }
}
