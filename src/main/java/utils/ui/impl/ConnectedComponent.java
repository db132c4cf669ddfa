/*
 * Reduces the graph in place to its largest weakly connected component, removing the vertices of
 * all other components; if two components tie, the first one found is kept.
 */
package utils.ui.impl;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.graph.Graph;

import java.util.Set;

import lib.geometry.Line;
import lib.geometry.Point;

public class ConnectedComponent {
  public static void getLargestConnectedComponent(Graph<Point, Line> graph) {
    Set<Set<Point>> set = (new WeakComponentClusterer<Point, Line>()).transform(graph);
    Set<Point> maxSet = null;
    for (Set<Point> s : set)
      if (maxSet == null || maxSet.size() < s.size())
        maxSet = s;
    for (Set<Point> s : set)
      if (!s.equals(maxSet)) 
        for (Point p : s) 
          graph.removeVertex(p); 
  }
}
