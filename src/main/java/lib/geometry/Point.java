/*
 * Graph vertex with an integer id and plane coordinates. Equality, hashing and ordering use only
 * the id, so two Points at different places with the same id are treated as the same. drDistance
 * runs BreadthFirstPaths over a graph of these Points, which indexes its arrays by id.
 */
package lib.geometry;

import algorithm.impl.frr.BreadthFirstPaths;

import edu.uci.ics.jung.graph.Graph;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class Point implements Comparable<Point> {

    public int id;
    public double x, y;
    public double originalX;
    public double originalY;
    public List<Point> neighbors;

    public Point(int id, double x, double y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public static double cross(Point a, Point b) {
        return a.x * b.y - b.x * a.y;
    }

    public static double dot(Point a, Point b) {
        return a.x * b.x + a.y * b.y;
    }

    public double distance(Point p) {
        double px = p.x - this.x;
        double py = p.y - this.y;
        return Math.sqrt(px * px + py * py);
    }

    public double realDistance(Point p) {
        double px = p.originalX - this.originalX;
        double py = p.originalY - this.originalY;
        return Math.sqrt(px * px + py * py);
    }

    /**
     * Takes the fewest-hop path found by breadth-first search, not the shortest Euclidean one, and
     * sums its segment lengths; an unreachable p2 gives positive infinity. Ids must lie in [0,
     * vertexCount).
     */
    public double drDistance(Graph<Point, ?> graph, Point p2) {
        Stack<Point> path = new BreadthFirstPaths(graph, this).pathTo(p2);
        if (path == null) {
            return Double.POSITIVE_INFINITY;
        }
        double length = 0;
        for (int i = 1; i < path.size(); i++) {
            length += path.get(i - 1).distance(path.get(i));
        }
        return length;
    }

    public double distance(Point2D p) {
        return new Vector(this, new Point(-1, p.getX(), p.getY())).mod();
    }

    /**
     * Each extra point must form a triangle with p1 and p2 whose area is below 1e-4 in magnitude;
     * with no extra points the answer is true.
     */
    public static boolean onSameLine(Point p1, Point p2, Point... points) {
        if (points.length == 0) {
            return true;
        }
        for (Point p : points) {
            double area = (cross(p1, p2) + cross(p2, p) + cross(p, p1)) / 2;
            if (Math.abs(area) >= 1e-4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Based on id alone, consistent with equals.
     */
    @Override
    public int hashCode() {
        return 133 + id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Point other = (Point) obj;
        return Objects.equals(this.id, other.id);
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }


    @Override
    public int compareTo(Point o) {
        return Integer.compare(this.id, o.id);
    }

    public static int compare(Point a, Point b) {
        return Integer.compare(a.id, b.id);
    }

}
