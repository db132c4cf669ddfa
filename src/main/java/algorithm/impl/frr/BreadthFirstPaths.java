package algorithm.impl.frr;

import edu.uci.ics.jung.graph.Graph;

import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.geometry.Point;

import sun.misc.Queue;

/**
 * Breadth-first search from one source over a JUNG graph of Points. Point ids index the arrays
 * directly, so every vertex id must lie in 0..vertexCount-1.
 */
public class BreadthFirstPaths {
    private boolean[] marked;  // marked[v] = is there an s-v path
    private Point[] edgeTo;      // edgeTo[v] = vertex before v on s-v path
    private final Point s;         // source

    public BreadthFirstPaths(Graph<Point, ?> G, Point s) {
        this.marked = new boolean[G.getVertexCount()];
        this.edgeTo = new Point[G.getVertexCount()];
        this.s = s;
        try {
            bfs(G, s);
        } catch (InterruptedException ex) {
            // The queue's dequeue declares InterruptedException. It is logged and dropped here,
            // leaving marked and edgeTo filled only as far as the search got.
            Logger.getLogger(BreadthFirstPaths.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // breadth-first search from a single source
    private void bfs(Graph<Point, ?> G, Point s) throws InterruptedException {
        Queue<Point> queue = new Queue<>();
        marked[s.id] = true;               // Mark the source
        queue.enqueue(s);                  // and put it on the queue.
        // isEmpty is checked before each dequeue, so the loop never waits on an empty queue.
        while (!queue.isEmpty()) {
            Point v = queue.dequeue();    // Remove next vertex from the queue.
            for (Point a : G.getNeighbors(v)) {
                if (!marked[a.id]) {
                    edgeTo[a.id] = v;             //   For every unmarked adjacent vertex,
                    marked[a.id] = true;           //   save last edge on a shortest path,
                    queue.enqueue(a);              //   mark it because path is known,
                }
            }                         //   and add it to the queue.
        }
    }

    public boolean hasPathTo(Point v) {
        return marked[v.id];
    }

    /**
     * Returns null when v is unreachable. Otherwise the source ends on top of the stack, so
     * popping yields s first and v last.
     */
    public Stack<Point> pathTo(Point v) {
        if (!hasPathTo(v)) {
            return null;
        }
        Stack<Point> path = new Stack<Point>();
        // The walk stops on reference equality with the source object, not on equal ids.
        for (Point x = v; x != s; x = edgeTo[x.id]) {
            path.push(x);
        }
        path.push(s);
        return path;
    }

    /**
     * Iterating a java.util.Stack goes bottom to top, so this prints the target first and the
     * source last.
     */
    public void printArray(Stack<Point> ps) {
        for (Point v : ps) {
            System.out.println(v.id);
        }
    }
}
