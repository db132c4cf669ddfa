/*
 * Plane displacement, stored as end minus start, with length (mod) and dot product; Line.angle
 * uses it to compare two rays.
 */
package lib.geometry;

public class Vector {

    public double dx, dy;

    public Vector(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public Vector(Point start, Point end) {
        this.dx = end.x - start.x;
        this.dy = end.y - start.y;
    }

    public double mod() {
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double dot(Vector a, Vector b) {
        return a.dx * b.dx + a.dy * b.dy;
    }

}
