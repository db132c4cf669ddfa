/*
 * Command-line and Swing generator of random geometric graphs. The constructor parses options and
 * a shape description, then genGraph scatters points in the unit square, keeps those that pass the
 * shape filter and a minimum spacing, and joins the shortest pairs until the edge budget is met.
 * Each round's graph is written out with GraphIO. The viewer methods keep the highlighted-id set,
 * the text area and the rendered vertex colours in step.
 */
package utils;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lib.geometry.Line;
import lib.geometry.Point;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.collections15.Transformer;

import utils.generator.impl.GeneratorImpl;
import utils.generator.impl.GraphIO;
import utils.ui.impl.ConnectedComponent;

public class Generator extends JFrame {

    /**
     * Defaults used when the -v, -e and -a options are absent.
     */
    public static int NUMBER_OF_VERTEX = 1000;
    public static int NUMBER_OF_EDGE = 4000;
    public static double MINIMUM_SCOPE = 0.6f;

    public String filename = "simple_graph";
    public String shapeText = "+ ellipse 0 0 1 1\n"
            + "- rect 0.22 0.28 0.25 0.25\n"
            + "- poly 3 0.72,0.30 0.85,0.52 0.59,0.52\n"
            + "- rect 0.25 0.72 0.5 0.08";
    /**
     * Shape operations read by inShape; it is final, so the parsers replace its contents in place.
     */
    public final List<GeneratorImpl.ShapeOperation> highlightShape = new ArrayList<>();

    protected Graph<Point, Line> g;
    protected VisualizationViewer<Point, Line> vv;
    protected int node = NUMBER_OF_VERTEX;
    protected int edge = NUMBER_OF_EDGE;
    protected double miniScope = MINIMUM_SCOPE;
    /**
     * Ids painted in the highlight colour by the vertex paint set up in setVVGraph.
     */
    private final Set<Integer> highlightNode = new HashSet<>();
    protected JTextArea txtHighlighted;

    /**
     * Option -h prints help and returns before any graph is built, and an option ParseException
     * also ends in help. A malformed number for -v, -e or -a throws NumberFormatException out of
     * the constructor.
     */
    @SuppressWarnings("empty-statement")
    public Generator(String[] args) throws FileNotFoundException, ParseException {
        try {
            CommandLineParser parser = new PosixParser();
            CommandLine cmd = parser.parse(getOptions(), args);

            if (cmd.hasOption("h")) {
                showHelp();
                return;
            }

            if (cmd.hasOption("v")) {
                this.node = Integer.parseInt(cmd.getOptionValue("v"));
            }

            if (cmd.hasOption("e")) {
                this.edge = Integer.parseInt(cmd.getOptionValue("e"));
            }

            if (cmd.hasOption("a")) {
                this.miniScope = Double.parseDouble(cmd.getOptionValue("a"));
            }

            if (cmd.hasOption("o")) {
                filename = cmd.getOptionValue("o");
            }

            if (cmd.hasOption("s")) {
                shapeText = cmd.getOptionValue("s");
            }

            // Checked after -s, so a shape file overrides inline shape text; the \Z delimiter
            // reads the whole file as one token.
            if (cmd.hasOption("sf")) {
                try (Scanner scanner = new Scanner(new File(cmd.getOptionValue("sf")))) {
                    shapeText = scanner.useDelimiter("\\Z").next();
                }
            }
            if (shapeText.trim().length() != 0) {
                // On a parse error, reported on stderr, highlightShape stays as it was, empty at
                // construction, so inShape then accepts every point.
                try {
                    List<GeneratorImpl.ShapeOperation> list = GeneratorImpl.parseShape(shapeText);
                    highlightShape.clear();
                    highlightShape.addAll(list);
                } catch (Exception ex) {
                    System.err.println("Error at " + ex.getMessage());
                }
            }

            g = this.genGraph(this.node, this.edge, this.miniScope);
            setVVGraph(g);
            if (!cmd.hasOption("n")) {
                showGUI();
            }
        } catch (ParseException e) {
            showHelp();
        }
    }

    private void showHelp() {
        HelpFormatter hf = new HelpFormatter();
        hf.printHelp("java -jar CNCAHNetGenerator", "", getOptions(), "");
    }

    private Options getOptions() {
        Options options = new Options();

        options.addOption("v", "vertex", true, "Node count [1-n]");
        options.addOption("e", "edge", true, "Edge count [1-n]");
        options.addOption("a", "avgrate", true, "Node distribution [0.0,1.0]");
        options.addOption("o", "out", true, "Output file");
        options.addOption("s", "shape", true, "Non-convex shapes");
        options.addOption("sf", "shape-file", true, "Load non-convex shapes from file");
        options.addOption("n", "no-gui", false, "No preview UI");
        options.addOption("h", "help", false, "Show help");
        return options;
    }

    /**
     * A look-and-feel failure is ignored and the default is kept. The miniScope passed here is the
     * value genGraph has already scaled, not the raw -a value.
     */
    private void showGUI() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        new GeneratorUI(filename, node, edge, miniScope).setVisible(true);
    }

    /**
     * The text area is rewritten only when its parsed ids differ, so matching user text keeps its
     * layout; txtHighlighted must be non-null here. Repaint is queued on the Swing event thread.
     */
    public void setHighlight(Set<Integer> nodes) {
        if (!nodes.equals(parseText(txtHighlighted))) {
            txtHighlighted.setText(nodes.stream()
                    .sorted().map(Object::toString)
                    .collect(Collectors.joining(System.getProperty("line.separator"))));
        }
        highlightNode.clear();
        highlightNode.addAll(nodes);
        SwingUtilities.invokeLater(vv::repaint);
    }

    /**
     * On a parse error the previous shapes stay and the message appears in a dialog; a repaint
     * follows either way.
     */
    protected void parseShape(JTextArea txtShape) {
        try {
            List<GeneratorImpl.ShapeOperation> list = GeneratorImpl.parseShape(txtShape.getText());
            highlightShape.clear();
            highlightShape.addAll(list);
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(null, "Error at " + e1.getMessage());
        }

        SwingUtilities.invokeLater(vv::repaint);
    }

    /**
     * Does nothing while vv is null.
     */
    public void setVVGraph(Graph<Point, Line> g) {
        if (vv != null) {
            vv.setGraphLayout(new GraphIO.EcludieanLayout(g));
            vv.setBackground(Color.gray);
            vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);
            vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());
            Transformer<Point, Paint> degreeColor = GeneratorImpl.getVertexColor(vv.getGraphLayout().getGraph());
            // The highlight colour overrides the degree-based colour for any id in highlightNode.
            Transformer<Point, Paint> vertexColor = p -> highlightNode.contains(p.id) ? new Color(0xC0C030) : degreeColor.transform(p);
            vv.getRenderContext().setVertexFillPaintTransformer(vertexColor);
            vv.getRenderContext().setVertexStrokeTransformer(p -> new BasicStroke(0));
            SwingUtilities.invokeLater(vv::repaint);
            PickedState<Point> pickedState = vv.getPickedVertexState();
            // Picked vertices are kept in a set ordered by id, and after each pick event the full
            // id set goes to setHighlight, so picking and the text area stay in sync.
            TreeSet<Point> pickPoint = new TreeSet<>();
            pickedState.addItemListener(e -> {
                if (e.getItem() instanceof Point) {
                    Point vertex = (Point) e.getItem();
                    if (pickedState.isPicked(vertex)) {
                        pickPoint.add(vertex);
                    } else {
                        pickPoint.remove(vertex);
                    }
                }
                setHighlight(pickPoint.stream().map(p -> p.id).collect(Collectors.toSet()));
            });
        }
    }

    /**
     * An operation flagged reversed requires the point to lie inside its shape, and any other
     * operation requires it to lie outside; a point is kept only if every operation agrees.
     */
    private boolean inShape(Point v) {
        Point2D pos = new Point2D.Double(v.x, v.y);
        boolean use = true;
        for (GeneratorImpl.ShapeOperation op : highlightShape) {
            if (op.reversed) {
                use &= op.shape.contains(pos);
            } else {
                use &= !op.shape.contains(pos);
            }
        }
        return use;
    }

    /**
     * Every run of digits on every line becomes an id, so "12, 7" gives {7, 12}. Duplicates
     * collapse, and a run too long for int makes Integer.parseInt throw NumberFormatException.
     */
    public static final Set<Integer> parseText(JTextArea txtHighLight) {
        Scanner scanner = new Scanner(txtHighLight.getText());
        Set<Integer> nodes = new TreeSet<>();
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            Pattern regexp = Pattern.compile("([0-9]+)");
            Matcher matcher = regexp.matcher(line);
            while (matcher.find()) {
                nodes.add(Integer.parseInt(matcher.group(1)));
            }
        }
        scanner.close();
        return nodes;
    }

    protected Graph<Point, Line> genGraph(int node, int edge, double miniScopePercent) {
        // The minimum spacing shrinks with 1/sqrt(node): node=1000 and 0.6 give about 0.019.
        this.miniScope = miniScopePercent * (1D / Math.sqrt(node));
        float level = 0.1f;
        Graph<Point, Line> g = new UndirectedSparseGraph<>();

        // At most 200 rounds. Each round starts from the vertices of the previous round's g and
        // tops them up, so the kept points carry over between rounds.
        for (int round = 0; round < 200; ++round) {
            List<Point> vertices = new ArrayList<>(g.getVertices());
            // At most node*5 random candidates per round; a candidate closer than miniScope to any
            // kept vertex, or rejected by inShape, is dropped, so fewer than node vertices may
            // result.
            for (int i = 0; vertices.size() < node && i < node * 5; ++i) {
                Point newVertex = new Point(i, Math.random(), Math.random());
                for (Point p : vertices) {
                    if (p.distance(newVertex) < this.miniScope) {
                        newVertex = null;
                        break;
                    }
                }
                if (newVertex != null && this.inShape(newVertex)) {
                    vertices.add(newVertex);
                }
            }

            // Renumbers ids to 0..n-1, replacing the loop index used at creation, so ids are
            // contiguous as BreadthFirstPaths needs.
            for (int idx = 0; idx < vertices.size(); ++idx) {
                vertices.get(idx).id = idx;
            }

            // Ordered by length so the edge loop below takes the shortest pairs first; the
            // comparator treats two lines of exactly equal length as duplicates and keeps only
            // one.
            TreeSet<Line> kgraph = new TreeSet<>((a, b) -> Double.compare(a.length(), b.length()));
            // Up to 10 passes adjust the length threshold: too few candidates raise level by 0.05,
            // otherwise it drops by 0.05, each only while level stays within the range tested. The
            // set is never cleared, so lines found under a larger earlier threshold remain.
            for (int attempt = 0; attempt < 10; ++attempt) {
                for (Point p : vertices) {
                    for (Point q : vertices) {
                        Line e = new Line(p, q);
                        if (p.id < q.id && e.length() < level) {
                            kgraph.add(e);
                        }
                    }
                }

                if (kgraph.size() < edge * 1.1) {
                    if (0.1 < level && level < 1.0) {
                        level += 0.05f;
                    }

                } else {
                    if (!(edge < kgraph.size() * 1.1)) {
                        break;
                    }

                    if (0.15 < level && level < 1.0) {
                        level -= 0.05f;
                    }
                }
            }

            // A fresh graph is built so that only this round's vertices and edges appear.
            g = new UndirectedSparseGraph<>();
            for (Point p : vertices) {
                g.addVertex(p);
            }

            for (Line l : kgraph) {
                if (g.getEdgeCount() >= edge) {
                    break;
                }
                g.addEdge(l, l.p1, l.p2);
            }
            ConnectedComponent.getLargestConnectedComponent(g);
            System.err.println("Attempt node count: " + g.getVertexCount());
            System.err.println("Attempt edge count: " + g.getEdgeCount());
            System.err.println("Average degree: " + ((double) g.getEdgeCount() * 2 / g.getVertexCount()));
            // Each round's result is written to the output file and overwrites the previous
            // round's.
            if (filename != null) {
                GraphIO.writeXY2File(new File(filename), g, null);
            }

            // Succeeds only when the graph after the component step has exactly node vertices;
            // otherwise the next round tops up from it, and after 200 rounds the last graph is
            // returned.
            if (g.getVertexCount() == node) {
                GraphIO.writeXY2File(new File(filename), g, null);
                return g;
            }
        }
        return g;
    }

    public Generator() {
    }

    public static void main(String... args) throws Exception {
        new Generator(args);
    }
}
