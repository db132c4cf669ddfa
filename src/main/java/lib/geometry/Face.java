/*
 * Represents a polygon as an ordered array of Point and answers area, edge, vertex and
 * point-in-polygon questions about it. isSubFace combines the id-based vertex check with the
 * ray-casting test.
 */
package lib.geometry;

public class Face {

    public Point[] points;

    public Face(Point[] points) {
        this.points = points;
    }

    /**
     * Shoelace formula over consecutive pairs only: nothing wraps from the last point back to the
     * first, so the closing edge counts only when the array repeats the first point at its end.
     * The absolute value makes the result the same for either winding order.
     */
    public static float area(Point[] points) {
        float area = 0;
        int len = points.length - 1;
        for (int i = 0; i < len; i++) {
            area += Point.cross(points[i], points[i + 1]);
        }
        return Math.abs(area) / 2;
    }

    public float area() {
        return area(points);
    }

    /**
     * An edge matches in either direction, and ids are compared rather than coordinates; like
     * area, no pair is formed from the last point back to the first.
     */
    public boolean contains(Line l) {
        for (int i = 0; i < points.length - 1; i++) {
            if (points[i].id == l.p1.id && points[i + 1].id == l.p2.id) {
                return true;
            } else if (points[i].id == l.p2.id && points[i + 1].id == l.p1.id) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Point p) {
        for (Point node : points) {
            if (node.equals(p)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Even-odd ray casting: j trails i so every edge, the closing one included, is tested, and the
     * result flips each time a horizontal ray from (x, y) toward +x crosses an edge.
     */
    public boolean contains(double x, double y) {
        boolean result = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            if ((points[i].y > y) != (points[j].y > y)
                    && (x < (points[j].x - points[i].x) * (y - points[i].y) / (points[j].y - points[i].y) + points[i].x)) {
                result = !result;
            }
        }
        return result;
    }
    /**
     * Each point of f must either share an id with a vertex here or lie inside by the ray-casting
     * test; an f with no points passes.
     */
    public boolean isSubFace(Face f) {
        for (Point other : f.points) {
            boolean matched = false;
            for (Point p : points) {
                if (p.equals(other)) {
                    matched = true;
                    break;
                }
            }
            if (!matched && !contains(other.x, other.y)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(points[i]);
        }
        sb.append(']');
        return sb.toString();
    }

}
