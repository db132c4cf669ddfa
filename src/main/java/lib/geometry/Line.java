/*
 * Holds a directed segment between two Points and gives turning angles, segment-segment
 * intersection, length, and equality on the ordered endpoint pair.
 */
package lib.geometry;

import java.awt.geom.Point2D;
import java.util.Objects;

public class Line {

    public final Point p1;
    public final Point p2;

    public Line(Point v1, Point v2) {
        this.p1 = v1;
        this.p2 = v2;
    }

    @Override
    public String toString() {
        return "(" + p1 + "," + p2 + ")";
    }

    /**
     * Returns the angle at B between rays BA and BC in [0, 2π): AB+BC+CA is twice the signed area
     * of triangle ABC, and a negative area selects the reflex side. Example A=(1,0), B=(0,0),
     * C=(0,1): area=-0.5, cos=0, acos gives π/2, so the result is 3π/2.
     */
    public static Double angle(Point2D A, Point2D B, Point2D C) {
        double AB = (A.getX() * B.getY() - B.getX() * A.getY());
        double BC = (B.getX() * C.getY() - C.getX()
                * B.getY());
        double CA = (C.getX() * A.getY() - A.getX()
                * C.getY());
        double area = (AB + BC + CA) / 2;
        double dAx = A.getX() - B.getX();
        double dAy = A.getY() - B.getY();
        double dBx = C.getX() - B.getX();
        double dBy = C.getY() - B.getY();

        double cosValue = (dAx * dBx + dAy * dBy)
                / (Math.sqrt(dAx * dAx + dAy * dAy) * Math.sqrt(dBx * dBx + dBy
                * dBy));

        double angle = Math.acos(cosValue);

        //The value of cos θ must be in [-1,1]
        if (cosValue < -1) {
            return Math.PI;
        } else if (cosValue > 1) {
            return 0D;
        }

        if (area < 0) {
            angle = 2 * Math.PI - angle;
        }
        // NaN can only come from a zero-length side, because a 0/0 quotient makes acos NaN.
        if (Double.isNaN(angle)) {
            throw new IllegalArgumentException("divisor is 0");
        }
        return angle;
    }

    /**
     * Angle at p2 between the rays toward p1 and toward p, using the same area-sign trick as the
     * static version but with the sign flipped: a positive area gives the reflex angle, and a
     * zero-length side yields 0 instead of an exception.
     */
    public Double angle(Point p) {
        double area = (Point.cross(p1, p2) + Point.cross(p2, p) + Point.cross(p, p1)) / 2;
        Vector v1 = new Vector(p2, p1);
        Vector v2 = new Vector(p2, p);

        double cosValue = Vector.dot(v1, v2) / (v1.mod() * v2.mod());
        double angle = Math.acos(cosValue);

        //The value of cos θ must be in [-1,1]
        if (cosValue < -1) {
            return Math.PI;
        } else if (cosValue > 1) {
            return 0D;
        }

        if (area > 0) {
            angle = 2 * Math.PI - angle;
        }
        if (Double.isNaN(angle)) {
            return 0D;
        }
        return angle;
    }

    public Point intersection(Line line) {
        return intersection(p1, p2, line.p1, line.p2);
    }

    /**
     * Intersects the infinite lines through each pair with the determinant formula, then keeps the
     * result only if it falls inside both segments' bounding boxes. Example (0,0)-(2,2) and
     * (0,2)-(2,0): d=-8, pre=0, post=-4, giving (1,1).
     */
    private static Point intersection(Point p1, Point p2, Point p3, Point p4) {

        double x1 = p1.x;
        double x2 = p2.x;
        double x3 = p3.x;
        double x4 = p4.x;
        double y1 = p1.y;
        double y2 = p2.y;
        double y3 = p3.y;
        double y4 = p4.y;

        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // If d is zero, there is no intersection
        if (d == 0) {
            return null;
        }

        // Get the x and y
        double pre = (x1 * y2 - y1 * x2);
        double post = (x3 * y4 - y3 * x4);
        double x = (pre * (x3 - x4) - (x1 - x2) * post) / d;
        double y = (pre * (y3 - y4) - (y1 - y2) * post) / d;
        // Check if the x and y coordinates are within both lines
        if (x < Math.min(x1, x2) || x > Math.max(x1, x2)
                || x < Math.min(x3, x4) || x > Math.max(x3, x4)) {
            return null;
        }

        if (y < Math.min(y1, y2) || y > Math.max(y1, y2)
                || y < Math.min(y3, y4) || y > Math.max(y3, y4)) {
            return null;
        }
        // Id -1 marks a computed point that is not a graph vertex.
        return new Point(-1, x, y);
    }

    /**
     * Hash and equality follow the ordered endpoints, so (a,b) and (b,a) are different lines.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 23 * hash + Objects.hashCode(this.p1);
        hash = 23 * hash + Objects.hashCode(this.p2);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Line other = (Line) obj;
        if (!Objects.equals(this.p1, other.p1)) {
            return false;
        }
        return Objects.equals(this.p2, other.p2);
    }

    public double length() {
        return p1.distance(p2);
    }

}
