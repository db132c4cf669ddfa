/*
 * Loads, holds and writes a planar-style geometric graph of Point vertices and Line edges. It can
 * be built from a text file, from a JUNG graph or from collections. POINTS, EDGES, POINT_MAP and
 * maxID are shared by the constructors, getGraph and toPlanar. toPlanar splits crossing edges by
 * giving new ids above maxID to the crossings it inserts. The static methods turn any graph,
 * optionally placed by a layout, back into the file format or into a list of edge lengths.
 */
package utils.generator.impl;

import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import lib.geometry.Line;
import lib.geometry.Point;

import org.apache.commons.collections15.Transformer;

public class GraphIO {

	/**
	 * Multipliers applied to every coordinate read from a file; at 1 the values are kept as read.
	 */
	public static final int WSCALE = 1;
	public static final int HSCALE = 1;
	
	/**
	 * Lets edge lines resolve their ids to points; only the file constructor and toPlanar fill it.
	 */
	private final HashMap<Integer,Point> 	POINT_MAP	= new HashMap<Integer,Point>();
	private final ArrayList<Point> 			POINTS 		= new ArrayList<Point>();
	private final ArrayList<Line> 			EDGES 		= new ArrayList<Line>();
	/**
	 * Largest id seen so far; starting at MIN_VALUE lets the first id replace it. toPlanar numbers
	 * new points from ++maxID, so with maxID 9 the first crossing gets id 10.
	 */
	private int maxID = Integer.MIN_VALUE;
	private File file;
	
	public GraphIO(File file){
		this.file = file;
		
		try (Scanner scanner = new Scanner(file)){
			// read in the points
			int nsize = scanner.nextInt();
			for (int i = 0; i < nsize; i++){
				int id 	= scanner.nextInt();
				Point p = new Point(id, WSCALE*scanner.nextFloat(), HSCALE*scanner.nextFloat());
				POINTS.add(p);
				POINT_MAP.put(id, p);
				
				if (maxID < id) 
					maxID = id;
				
				// Discards anything after y on the same line.
				scanner.nextLine();
			}
			
			// read in the edges
			nsize = scanner.nextInt();
			for (int i = 0; i < nsize; i++){
				// An id with no matching point gives a null endpoint, since HashMap.get returns
				// null.
				EDGES.add(new Line(POINT_MAP.get(scanner.nextInt()), POINT_MAP.get(scanner.nextInt())));
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace(System.err);
		} 
		catch (IndexOutOfBoundsException | NoSuchElementException e){
			e.printStackTrace(System.err);
			POINTS.clear();
			EDGES.clear();
		}
	}
	
	public GraphIO(Graph<Point, Line> g){
		this.POINTS.addAll(g.getVertices());
		this.EDGES.addAll(g.getEdges());
		
		maxID = Integer.MIN_VALUE;
		for (Point p : POINTS){
			if (this.maxID < p.id)
				this.maxID = p.id;
		}
	}
	
	public GraphIO(Collection<Point> points, Collection<Line> lines){
		this.POINTS.addAll(points);
		this.EDGES.addAll(lines);
		
		maxID = Integer.MIN_VALUE;
		for (Point p : points){
			if (this.maxID < p.id)
				this.maxID = p.id;
		}
	}
	
	public UndirectedSparseGraph<Point, Line> getGraph(){
		UndirectedSparseGraph<Point, Line> g = new UndirectedSparseGraph<Point, Line>();
		
		for (Point p: POINTS){
			g.addVertex(p);
		}
		// Vertices are added first so that every edge endpoint already exists in the graph.
		for(Line l : EDGES)
			g.addEdge(l, l.p1, l.p2);
		
		return g;
	}
	
	/**
	 * A layout that places each vertex at its own stored x and y.
	 */
	public static class EcludieanLayout extends StaticLayout<Point, Line> {

		public EcludieanLayout(Graph<Point, Line> graph) {
			super(graph);
		}

		@Override
		public void initialize(){
			init();
		}
		
		@Override
		public void reset(){
			init();
		}
		
		protected void init(){
			Graph<Point, Line> g = this.getGraph();
			for(Point p: g.getVertices()){
				// transform returns the layout's location object for p, which is moved in place.
				Point2D p2d = transform(p);
				p2d.setLocation(p.x, p.y);
			}
		}
	}

	public static String xy2str(Graph<Point, Line> graph, Transformer<Point, Point2D> layout){
		StringBuilder sb = new StringBuilder();
		
		sb.append(graph.getVertexCount()).append("\n");
		
		Map<Point, Set<Point>> neighMap = new TreeMap<>();
		// Copying into a TreeSet sorts the vertices by Point's natural order, so the output is
		// stable; Point must be Comparable.
		for (Point v : new TreeSet<Point>(graph.getVertices())) {
			double x = v.x;
			double y = v.y;
			// When a layout is given, its coordinates replace the stored x and y.
			if(layout != null){
				x = layout.transform(v).getX();
				y = layout.transform(v).getY();
			}
			// The id column is written with Point.toString.
			sb.append(String.format("%s %.6f %.6f", v, x, y)).append("\n");
			neighMap.put(v, new TreeSet<Point>());
			// only record each edge once, from the vertex visited first
			for(Point n : graph.getNeighbors(v)){
				if(neighMap.containsKey(n)==false)
					neighMap.get(v).add(n);
			}
		}
		
		sb.append(graph.getEdgeCount()).append("\n");
		for (Point v1 : neighMap.keySet()) {
			for(Point v2 : neighMap.get(v1)){
				sb.append(String.format("%s %s", v1, v2)).append("\n");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * This uses none of the instance fields and writes ids with %d, unlike xy2str.
	 */
	public void writeXY2File(File file, ArrayList<Point> points, ArrayList<Line> lines){
		try (FileWriter writer = new FileWriter(file)){
			
			writer.write(points.size() + "\n");
			for(Point point : points){
				writer.write(String.format("%d %.6f %.6f\n", point.id, point.x, point.y));
			}
			
			writer.write(lines.size() + "\n");
			for (Line l : lines) {
				writer.write(String.format("%d %d\n", l.p1.id, l.p2.id));
			}
			
		} catch (IOException ex){
			ex.printStackTrace(System.err);
		}
	}
	
	public static void writeXY2File(File file, Graph<Point, Line> graph, Transformer<Point, Point2D> layout){
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(xy2str(graph, layout));
		} catch (IOException e1) {
			e1.printStackTrace(System.err);
		}
	}
	
	/**
	 * Writes one "a b length" line per edge with the Euclidean length; for example, (0,0) to (3,4)
	 * gives 5.00000000.
	 */
	public static String distance2str(Graph<Point, Line> graph, Transformer<Point, Point2D> layout){
		StringBuilder sb = new StringBuilder();
		
		for (Line e : graph.getEdges()){
			double weight;
			if(layout==null){
				weight = e.p1.distance(e.p2);
			}
			else{
				Point2D p1 = layout.transform(e.p1);
				Point2D p2 = layout.transform(e.p2);
				
				double x1 = p1.getX();
				double y1 = p1.getY();
				double x2 = p2.getX();
				double y2 = p2.getY();
				weight = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
			}
			sb.append(String.format("%s %s %.8f\n", e.p1, e.p2, weight));
		}
		
		return sb.toString();
	}
	
	public static void writeDistance2File(File file, Graph<Point, Line> graph, Transformer<Point, Point2D> layout){
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(distance2str(graph, layout));
		} catch (IOException e1) {
			e1.printStackTrace(System.err);
		}
	}
	
	public void toPlanar(){
		toPlanar(Integer.MAX_VALUE);
	}
	
	// Splits crossing edges at their intersection points; returns false once the vertex count exceeds maxVertex.
	public boolean toPlanar(int maxVertex){
		// Holds, for each edge, its two endpoints plus every crossing found on it.
		HashMap<Line, List<Point>> midPoints = new HashMap<Line, List<Point>>();
		ArrayList<Line> planarEdges = new ArrayList<>();
		
		for (Line l : EDGES){
			ArrayList<Point> ps = new ArrayList<>();
			ps.add(l.p1);
			ps.add(l.p2);
			midPoints.put(l, ps);
		}
		
		// Each unordered pair of edges is checked once, so the work grows with the square of the
		// edge count.
		for (int i = 0; i < EDGES.size(); i++){
			for (int j = i + 1; j < EDGES.size(); j++){
				Line l1 = EDGES.get(i);
				Line l2 = EDGES.get(j);
				
				Point c = l1.intersection(l2);
				
				// A crossing is split only if the edges share no endpoint object, the first edge
				// is not degenerate, and c lies further than 1e-9 from every endpoint; crossings
				// at or touching endpoints are left alone.
				if (c!=null && l1.p1!=l1.p2 && l1.p1!=l2.p1 && 
						l1.p1!=l2.p2 && l1.p2!=l2.p1 && l1.p2!=l2.p2 && 
						!isPointsClose(c,l1.p1) && !isPointsClose(c,l1.p2) && 
						!isPointsClose(c,l2.p1) && !isPointsClose(c,l2.p2)){
			
					// One new point is shared by both edges' lists, so both are split at the same
					// vertex.
					POINTS.add(c);
					c.id  = ++maxID;
					POINT_MAP.put(c.id, c);
					midPoints.get(l1).add(c);
					midPoints.get(l2).add(c);
					// An early false leaves EDGES unchanged, but the points added so far stay in
					// POINTS and POINT_MAP.
					if(POINTS.size() > maxVertex) 
						return false; 
				}
			}
		}
		
		for (final Line l : EDGES){
			List<Point> list = midPoints.get(l);
			
			// Ordering by distance from l.p1 lines up the points along the edge, vertical ones
			// too, so neighbouring pairs become sub-edges. An edge with two crossings becomes
			// three edges.
			Collections.sort(list, new Comparator<Point>(){
				@Override
				public int compare(Point p1, Point p2){
					return Double.compare(l.p1.distance(p1), l.p1.distance(p2)); 
				}
			});
			
			// A list of k points yields k-1 consecutive sub-edges.
			for (int i = 0; i < list.size() - 1; i++){
				planarEdges.add(new Line(list.get(i), list.get(i+1)));
			}
		}
		
		// EDGES is replaced only after every edge is split, because the loops above read it.
		EDGES.clear();
		EDGES.addAll(planarEdges);
		return true;
	}
	
	public File getFile(){
		return file;
	}
	
	private static boolean isPointsClose(Point a, Point b){
		// Manhattan distance, treated as the same point below 1e-9.
		double dist = Math.abs(a.x-b.x) + Math.abs(a.y-b.y);
		
		return dist < 1e-9;
	}
}
