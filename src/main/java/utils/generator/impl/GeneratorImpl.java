/*
 * Generates a random geometric graph and can show it in an interactive viewer. genGraph scatters
 * points in the unit square with a minimum spacing and joins pairs closer than lineScope, thinned
 * by efficiency. It then passes the graph to ConnectedComponent.getLargestConnectedComponent and
 * writes it through GraphIO, either to a file or to standard output. In the GUI, Swing listeners
 * share the edgeFill transformer and the highlightShape list. Toggles switch edgeFill between
 * distance, spanning-tree and picked-vertex colouring, while shape text parsed by parseShape is
 * drawn by ShapePaintable and can feed clipGraph before saving. main turns command-line options
 * into a new instance and calls genGraph.
 */
package utils.generator.impl;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.shortestpath.MinimumSpanningForest2;
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.DelegateTree;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.decorators.EllipseVertexShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.MutableTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.geometry.Line;
import lib.geometry.Point;
import lib.geometry.Vector;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

import utils.ui.impl.ConnectedComponent;

public class GeneratorImpl {

    /**
     * These statics are evaluated once, at class load. MINIMUM_SCOPE and LINE_SCOPE derive from
     * NUMBER_OF_VERTEX at that moment, so the -c option does not rescale them. With 10000
     * vertices, 1/sqrt(n) is 0.01, the mean spacing of n points in the unit square.
     */
    public static int NUMBER_OF_VERTEX = 10000;
    public static double MINIMUM_SCOPE = 0.5 * (1.0 / Math.sqrt(NUMBER_OF_VERTEX));  // 0.005
    public static double LINE_SCOPE = 1.7f * (1.0 / Math.sqrt(NUMBER_OF_VERTEX));   // 0.017
    public static double DEFAULT_EFFICIENCY = 1.0;
    public static String DEFAULT_FILENAME = "simple_graph";
    /**
     * Shared by reference with ShapePaintable, so callers must clear and refill this same list
     * rather than assign a new one; the Parse and Save Clipped buttons do so and then repaint.
     */
    public final List<ShapeOperation> highlightShape = new ArrayList<>();

    /**
     * One parsed shape line. reversed is true for a line starting with '+': clipGraph keeps only
     * vertices inside shape, and ShapePaintable outlines it in white. Otherwise vertices inside
     * are removed and the outline is light gray. lineSize is a stroke width in the same 0..1
     * layout units as vertex coordinates.
     */
    static public class ShapeOperation {

        public boolean reversed;
        public Shape shape;
        float lineSize;

        private ShapeOperation(boolean reversed, Shape shape, float lineSize) {
            this.reversed = reversed;
            this.shape = shape;
            this.lineSize = lineSize;
        }
    }

    /**
     * Parses one shape per non-blank line: a sign, then 'ellipse x y w h', 'rect x y w h' or 'poly
     * n x1,y1 ... xn,yn', then an optional stroke width that defaults to 0.004. Example: '- rect
     * 0.25 0.72 0.5 0.08' yields a non-reversed rectangle from x 0.25 to 0.75. A bad sign throws
     * 'line k', with k counted from zero; missing tokens or non-numeric values throw the exception
     * of the failing array access or parse.
     */
    public static List<ShapeOperation> parseShape(String str) throws Exception {
        List<ShapeOperation> result = new ArrayList<GeneratorImpl.ShapeOperation>();
        String lines[] = str.split("\n");
        for (int lineNo = 0; lineNo < lines.length; lineNo++) {
            if (lines[lineNo].trim().length() == 0) {
                continue;
            }
            String[] array = lines[lineNo].trim().split("\\s+");
            boolean reversed = false;
            Shape shape = null;
            float lineSize = 0.004f;
            int argIndex = 0;
            // The first token must be exactly '+' or '-'. Anything else stops the whole parse, so
            // one bad line discards every shape.
            if ("+".equals(array[argIndex])) {
                reversed = true;
            } else if ("-".equals(array[argIndex])) {
                reversed = false;
            } else {
                throw new Exception(String.format("line %d", lineNo));
            }
            argIndex++;
            if ("ellipse".equals(array[argIndex])) {
                argIndex++;
                double x = Double.parseDouble(array[argIndex++]);
                double y = Double.parseDouble(array[argIndex++]);
                double w = Double.parseDouble(array[argIndex++]);
                double h = Double.parseDouble(array[argIndex++]);
                shape = new Ellipse2D.Double(x, y, w, h);

            } else if ("rect".equals(array[argIndex])) {
                argIndex++;
                double x = Double.parseDouble(array[argIndex++]);
                double y = Double.parseDouble(array[argIndex++]);
                double w = Double.parseDouble(array[argIndex++]);
                double h = Double.parseDouble(array[argIndex++]);
                shape = new Rectangle2D.Double(x, y, w, h);
            } else if ("poly".equals(array[argIndex])) {
                // The count must match the number of 'x,y' tokens that follow it. With a count of
                // 0, the moveTo below reads past the empty arrays.
                argIndex++;
                int num = Integer.parseInt(array[argIndex++]);
                double[] xPoints = new double[num];
                double[] yPoints = new double[num];
                for (int i = 0; i < num; i++) {
                    String[] terms = array[argIndex++].split(",");
                    xPoints[i] = Double.parseDouble(terms[0]);
                    yPoints[i] = Double.parseDouble(terms[1]);
                }
                GeneralPath polyline = new GeneralPath(Path2D.WIND_EVEN_ODD, num);
                polyline.moveTo(xPoints[0], yPoints[0]);
                for (int index = 1; index < num; index++) {
                    polyline.lineTo(xPoints[index], yPoints[index]);
                }
                // The explicit segment back to the first point draws the closing edge of the
                // outline. Even-odd winding governs contains() for self-crossing polygons.
                polyline.lineTo(xPoints[0], yPoints[0]);
                shape = polyline;
            }
            // Only the token right after the shape's parameters is read as the width; later tokens
            // are ignored. For an unrecognised shape word, argIndex still points at that word, so
            // it is parsed here as a number and usually fails before the null check below.
            if (argIndex < array.length) {
                lineSize = (float) Double.parseDouble(array[argIndex]);
            }
            if (shape == null) {
                throw new Exception("line " + lineNo);
            }
            result.add(new ShapeOperation(reversed, shape, lineSize));
        }
        return result;
    }

    /**
     * Post-render overlay that outlines each ShapeOperation over the graph. useTransform returns
     * false, so the viewer hands over untransformed graphics and paint applies the view and layout
     * transforms itself. Shapes written in unit-square layout coordinates therefore line up with
     * the vertices and follow zoom and pan.
     */
    public static final class ShapePaintable implements VisualizationServer.Paintable {

        private final VisualizationViewer<Point, Line> vv;
        private final List<ShapeOperation> highlightShape;

        public ShapePaintable(VisualizationViewer<Point, Line> vv, List<ShapeOperation> highlightShape) {
            this.vv = vv;
            this.highlightShape = highlightShape;
        }

        @Override
        public void paint(Graphics g) {
            g.setFont(new Font("Consolas", Font.PLAIN, 12));
            Graphics2D g2d = (Graphics2D) g;
            // The previous transform is saved and restored at the end so that later painting is
            // not drawn through the layout scaling.
            AffineTransform oldXform = g2d.getTransform();
            MutableTransformer lat = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT);
            MutableTransformer vat = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW);
            // The concatenation order puts the layout transform innermost: a shape point goes
            // through layout, then view, then the device transform. Stroke widths are scaled as
            // well, so lineSize 0.004 becomes about 2.4 pixels at the 600 scale set by scale600
            // with no view zoom.
            AffineTransform at = new AffineTransform();
            at.concatenate(g2d.getTransform());
            at.concatenate(vat.getTransform());
            at.concatenate(lat.getTransform());
            g2d.setTransform(at);
            // add highlighted shapes
            for (ShapeOperation op : highlightShape) {
                BasicStroke stroke = new BasicStroke(op.lineSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                g2d.setStroke(stroke);
                if (op.reversed) {
                    g.setColor(Color.white);
                } else {
                    g.setColor(Color.lightGray);
                }
                g2d.draw(op.shape);
            }
            g2d.setTransform(oldXform);
        }

        @Override
        public boolean useTransform() {
            return false;
        }
    }

    /**
     * Edge-colouring modes of EdgeFillTransformer; a null mode means plain black edges.
     */
    private enum Mode {

        DISTANCE,
        HIGHLIGHTEDGE,
        HIGHLIGHTVERTEX
    }
    /**
     * Per-instance copies of the defaults. The five-argument constructor overwrites them, and
     * genGraph reads them.
     */
    public int numVertex = NUMBER_OF_VERTEX;
    public double miniScope = MINIMUM_SCOPE;
    public double lineScope = LINE_SCOPE;
    public double efficiency = DEFAULT_EFFICIENCY;
    public String filename = DEFAULT_FILENAME;
    /**
     * genGraph appends to these lists without clearing them, so a second call on the same instance
     * starts with the earlier vertices and edges already present.
     */
    public List<Point> vertices = new ArrayList<Point>();
    public List<Line> edges = new ArrayList<Line>();

    /**
     * Prints the options with this instance's current values in the defaults column. main calls it
     * on a fresh instance, so the static defaults are shown.
     */
    public void usage() {
        System.out.println(" args         default description");
        System.out.printf(" -n                    no gui output\n");
        System.out.printf(" -c <num>     %-7d  number of vertex\n", numVertex);
        System.out.printf(" -s <0..1.0>  %.3f   the sensor distance\n", lineScope);
        System.out.printf(" -m <0..0.1>  %.3f   the minimum distance of the generated vertex\n", miniScope);
    }

    public GeneratorImpl() {
    }

    public GeneratorImpl(String filename, int numVertex, double miniScope, double lineScope, double efficiency) {
        this.filename = filename;
        this.numVertex = numVertex;
        this.miniScope = miniScope;
        this.lineScope = lineScope;
        this.efficiency = efficiency;
    }

    /**
     * Edge paint chosen by mode, shared as edgeFill between the viewer and the GUI listeners. Each
     * setter stores its argument and switches mode, and the viewer must be repainted to show the
     * change. The highlight sets are held by reference, so later changes to them appear on the
     * next paint.
     */
    public class EdgeFillTransformer implements Transformer<Line, Paint> {

        /**
         * Read only in DISTANCE mode, which is entered solely through setDistanceMode, so this
         * starting value is always replaced before use.
         */
        public double dist = lineScope;
        public Set<Line> highLightEdgeSet;
        public Set<Point> highLightVertexSet;
        private Mode mode = null;

        public void setDistanceMode(double dist) {
            this.dist = dist;
            this.mode = Mode.DISTANCE;
        }

        public void setHighLightEdgeMode(Set<Line> set) {
            this.highLightEdgeSet = set;
            this.mode = Mode.HIGHLIGHTEDGE;
        }

        public void setHighLightVertexMode(Set<Point> set) {
            this.highLightVertexSet = set;
            this.mode = Mode.HIGHLIGHTVERTEX;
        }

        public void clearMode() {
            this.mode = null;
        }

        @Override
        public Paint transform(Line l) {
            // DISTANCE hides edges at or beyond dist with a fully transparent colour. Example:
            // with dist 0.0085, an edge whose endpoint vector has mod 0.01 vanishes, while one of
            // 0.006 is drawn dark gray.
            if (mode == Mode.DISTANCE) {
                if (new Vector(l.p1, l.p2).mod() < dist) {
                    return new Color(0x404040);
                } else {
                    return new Color(0, 0, 0, 0);
                }
            } else if (mode == Mode.HIGHLIGHTEDGE) {
                if (highLightEdgeSet.contains(l)) {
                    return new Color(0x404040);
                } else {
                    return new Color(208, 208, 255, 96);
                }
            } else if (mode == Mode.HIGHLIGHTVERTEX) {
                if (highLightVertexSet.contains(l.p1) || highLightVertexSet.contains(l.p2)) {
                    return new Color(0x404040);
                } else {
                    return new Color(208, 208, 255, 96);
                }
            }
            // Reached when mode is null, either before any mode is set or after clearMode.
            return Color.black;
        }
    }
    public EdgeFillTransformer edgeFill = new EdgeFillTransformer();

    /**
     * Output happens before the showGUI check, so the file is written even with -n. When filename
     * is null, the text goes to standard output and the process exits, so no window opens.
     */
    public void genGraph(boolean showGUI) {
        int i = 0;
        // Rejection sampling: each attempt draws a uniform point and drops it if any kept point
        // lies closer than miniScope. The loop runs until numVertex points are kept, so a spacing
        // too large to fit that many points never ends. Each attempt scans every kept point.
        while (vertices.size() < numVertex) {
            // The id is the attempt counter, so kept ids are unique and increasing but have gaps
            // where attempts were rejected.
            Point newVertex = new Point(i, Math.random(), Math.random());
            for (Point p : vertices) {
                if (p.distance(newVertex) < miniScope) {
                    newVertex = null;
                    break; // 不满足距离，放弃这个点
                }
            }
            if (newVertex != null) {
                vertices.add(newVertex); // 满足距离了，加入到点集里
            }
            i++;
        }

// create a graph
        for (Point p : vertices) {
            // Every ordered pair is visited, and the id test keeps one of each unordered pair;
            // this relies on the attempt-based ids being distinct. At the default size this is
            // 10^8 pair checks.
            for (Point q : vertices) {
                if (p.id <= q.id) {   // 防止重复添加同一条Edge
                    continue;
                }
                double dist = p.distance(q);
                // With the defaults, each point has roughly π × 0.017² × 10000 ≈ 9 others within
                // range, fewer near the border.
                if (dist < lineScope) {
                    double norm = (lineScope - dist) / lineScope;
                    // The product always stays below 1, because Math.random() is under 1 and norm
                    // is at most 1. So the default efficiency of 1.0 keeps every pair within
                    // lineScope. Below 1, a pair survives with chance min(1, efficiency / norm²).
                    // Example: at distance 0.0085 with lineScope 0.017, norm is 0.5, and
                    // efficiency 0.1 keeps the pair with chance 0.1 / 0.25 = 0.4. Pairs near the
                    // range limit are almost always kept, and close pairs are thinned most.
                    if (norm * norm * Math.random() < efficiency) {
                        edges.add(new Line(p, q));
                    }
                }
            }
        }

        // normalize node id
        {
            // Ids are renumbered 1..n in insertion order only after the edges exist, because the
            // pair test above needs the original unique ids. Relative order is kept, so ids 3, 7,
            // 8 become 1, 2, 3.
            int index = 1;
            for (Point p : vertices) {
                p.id = index++;
            }
        }

        // Each Line is added with its own endpoints as one undirected edge; the id test above
        // already ensured no pair appears twice.
        Graph<Point, Line> g = new UndirectedSparseGraph<Point, Line>();
        for (Point p : vertices) {
            g.addVertex(p);
        }
        for (Line l : edges) {
            g.addEdge(l, l.p1, l.p2);
        }
        ConnectedComponent.getLargestConnectedComponent(g);
        // Statistics go to standard error so that standard output carries only graph text when
        // filename is null. Average degree is 2E/V because each edge counts at both ends; for
        // example, 45000 edges over 10000 vertices gives 9.0.
        System.err.println("number of vertices: " + g.getVertexCount());
        System.err.println("number of edges: " + g.getEdgeCount());
        System.err.println("average degree: " + (g.getEdgeCount() * 2.0 / g.getVertexCount()));
        if (filename != null) {
            GraphIO.writeXY2File(new File(filename), g, null);
        } else {
            System.out.print(GraphIO.xy2str(g, null));
            System.exit(0);
        }
        if (!showGUI) {
            return;
        }

        // The viewer's layout later supplies vertex positions both to clipGraph and to the
        // clipped-graph file.
        VisualizationViewer<Point, Line> vv = new VisualizationViewer<Point, Line>(new GraphIO.EcludieanLayout(g));
        vv.setBackground(Color.lightGray);

        // The paintable keeps this instance's highlightShape list, so later edits to that list
        // appear on repaint.
        vv.addPostRenderPaintable(new ShapePaintable(vv, highlightShape));

        // center vertex labels and draw straight edges
        vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);
        vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());

        // Create a graph mouse and add it to the visualization
        // component
        final DefaultModalGraphMouse<Point, Line> graphMouse = new DefaultModalGraphMouse<Point, Line>();
        // In transforming mode, dragging pans and zooms the view; btnMode switches the mouse to
        // picking.
        graphMouse.setMode(ModalGraphMouse.Mode.TRANSFORMING);
        vv.setGraphMouse(graphMouse);

        final JFrame jf = new JFrame(GeneratorImpl.class.getCanonicalName());
        // Column 0 is the 600-pixel viewer, matching scale600; column 1 is the fixed 260-pixel
        // settings panel.
        jf.getContentPane().setLayout(new MigLayout("fill", "[fill, 600][260!, left]", "[fill][30!, fill]"));
        jf.getContentPane().add(vv, "cell 0 0, grow");


        final JToggleButton btnMode = new JToggleButton("Picking");
        btnMode.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // btnMode is also set programmatically by the pick-highlight toggle, and
                // setSelected fires this listener, so the mouse mode follows that toggle too.
                if (btnMode.isSelected()) {
                    graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
                } else {
                    graphMouse.setMode(ModalGraphMouse.Mode.TRANSFORMING);
                }
            }
        });

        final JSlider sliDistance = new JSlider(0, 300);
        final JLabel sliderText = new JLabel();
        jf.getContentPane().add(sliDistance, "cell 0 1, flowx");
        jf.getContentPane().add(sliderText, "cell 0 1, w 40!");
        jf.getContentPane().add(btnMode, "cell 0 2");

        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.pack();
        jf.setVisible(true);
        // edgeFill is installed after the window is shown. Its mode starts null, so edges are
        // black until a mode is chosen.
        vv.getRenderContext().setEdgeDrawPaintTransformer(edgeFill);

        sliDistance.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The 0..300 slider maps linearly onto 0..lineScope. Example: value 150 with
                // lineScope 0.017 gives 0.0085, shown as '0.0085', and only shorter edges stay
                // visible. Moving the slider replaces whatever highlight mode the toggle group had
                // set, without changing the toggles.
                double value = ((double) sliDistance.getValue()) / sliDistance.getMaximum() * lineScope;
                sliderText.setText(String.format("%.4f", value));
                edgeFill.setDistanceMode(value);
                vv.repaint();
            }
        });

        scale600(vv);

        // setting panel
        final JPanel settingPanel = new JPanel(new MigLayout("fillx", "", ""));
        jf.getContentPane().add(settingPanel, "cell 1 0");


        final JCheckBox chkLabel = new JCheckBox("show label");
        settingPanel.add(chkLabel, "span");
        // An empty-string labeller hides labels while keeping a transformer in place. The startup
        // task's setSelected does not fire this ActionListener, so it installs neither labeller.
        chkLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (chkLabel.isSelected()) {
                    vv.getRenderContext().setVertexLabelTransformer(new ToStringLabeller());
                } else {
                    vv.getRenderContext().setVertexLabelTransformer(new Transformer<Point, String>() {
                        @Override
                        public String transform(Point p) {
                            return "";
                        }
                    });
                }
                vv.repaint();
            }
        });

        // The slider starts at 20 so that setting 10 in the startup task counts as a change, fires
        // this listener and installs the circular vertex shape; setting the current value would
        // fire nothing.
        final JSlider sliVertexSize = new JSlider(1, 20, 20);
        settingPanel.add(new JLabel("Vertex Size:"), "newline");
        settingPanel.add(sliVertexSize);
        sliVertexSize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Size is the slider value and the aspect ratio is 1, giving circles.
                vv.getRenderContext().setVertexShapeTransformer(new EllipseVertexShapeTransformer(
                        new ConstantTransformer(sliVertexSize.getValue()),
                        new ConstantTransformer(1f)));
                vv.repaint();
            }
        });

        final JToggleButton btnSimpleEdge = new JToggleButton("simple edge color");
        settingPanel.add(btnSimpleEdge, "newline, span");
        // Clears the mode on both selection and deselection. The button group deselects the old
        // button before selecting the new one, so this clearing runs before a newly chosen toggle
        // sets its own mode.
        btnSimpleEdge.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                edgeFill.clearMode();
                vv.repaint();
            }
        });

        final JToggleButton btnSpanningTree = new JToggleButton("Spanning Tree");
        settingPanel.add(btnSpanningTree, "newline, span");
        btnSpanningTree.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The forest is recomputed from the current graph on each selection, so after
                // clipping it covers only the remaining vertices. Edge weights are the mod() of
                // each edge's endpoint vector, and a disconnected graph yields a forest whose
                // edges are all highlighted.
                if (btnSpanningTree.isSelected()) {

                    Graph<Point, Line> graph = vv.getGraphLayout().getGraph();
                    MinimumSpanningForest2<Point, Line> prim = new MinimumSpanningForest2<Point, Line>(
                            graph, new DelegateForest<Point, Line>(),
                            DelegateTree.<Point, Line>getFactory(),
                            new Transformer<Line, Double>() {
                        @Override
                        public Double transform(Line e) {
                            return new Vector(e.p1, e.p2).mod();
                        }
                    });
                    edgeFill.setHighLightEdgeMode(new HashSet<Line>(prim.getForest().getEdges()));
                } else {
                    edgeFill.clearMode();
                }
                vv.repaint();
            }
        });


        final JToggleButton btnPickHL = new JToggleButton("high light when picking node");
        settingPanel.add(btnPickHL, "newline, span");
        btnPickHL.addItemListener(new ItemListener() {
            // The inner listener is attached to the viewer's picked-vertex state only while this
            // toggle is selected and keeps its own set of picked vertices. pickPoint is declared
            // after listener but is read only when a pick event fires, after this object is fully
            // built.
            private final PickedState<Point> pickedState = vv.getPickedVertexState();
            final ItemListener listener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getItem() instanceof Point) {

                        Point vertex = (Point) e.getItem();
                        // Vertices picked before the toggle was turned on are missing from
                        // pickPoint, because events are seen only while the listener is attached.
                        if (pickedState.isPicked(vertex)) {
                            pickPoint.add(vertex);
                        } else {
                            pickPoint.remove(vertex);
                        }
                        // The same set object is passed each time, so edgeFill always reads the
                        // current picks.
                        edgeFill.setHighLightVertexMode(pickPoint);
                        vv.repaint();
                    }
                }
            };
            HashSet<Point> pickPoint = new HashSet<Point>();

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (btnPickHL.isSelected()) {
                    pickedState.addItemListener(listener);
                    // Selecting btnMode fires its listener and switches the mouse to picking, so
                    // clicks pick vertices at once.
                    btnMode.setSelected(true);
                } else {
                    pickedState.removeItemListener(listener);
                    btnMode.setSelected(false);
                    pickPoint.clear();
                    edgeFill.clearMode();
                }
                vv.repaint();
            }
        });

        // The group makes the three edge-colour toggles exclusive. A grouped JToggleButton cannot
        // be deselected by clicking it again, so the branches that clear a mode run when another
        // toggle in the group is chosen.
        ButtonGroup bg = new ButtonGroup();
        bg.add(btnSimpleEdge);
        bg.add(btnSpanningTree);
        bg.add(btnPickHL);


        // scrolling text for picked high light nodes
        final JTextArea txtHighLight = new JTextArea();
        JToggleButton btnAutoSaveHighLight = new JToggleButton("auto save \"hl.txt\"");
        settingPanel.add(new JLabel("Hightlight node:"), "newline");
        settingPanel.add(new JScrollPane(txtHighLight), "newline, growx, span, split 2, h 100!");
        settingPanel.add(btnAutoSaveHighLight, "");
        btnAutoSaveHighLight.setSelected(false);

        // This second listener is always attached and keeps its own TreeSet, separate from
        // btnPickHL's set, so the text area lists picked vertices in sorted order whichever toggle
        // is active.
        PickedState<Point> pickedState = vv.getPickedVertexState();
        pickedState.addItemListener(new ItemListener() {
            TreeSet<Point> pickPoint = new TreeSet<Point>(); // ordered

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getItem() instanceof Point) {
                    Point vertex = (Point) e.getItem();
                    if (pickedState.isPicked(vertex)) {
                        pickPoint.add(vertex);
                    } else {
                        pickPoint.remove(vertex);
                    }
                }
                // The text is rebuilt from the whole set on every event, including events for
                // non-Point items, with one vertex per platform line separator.
                StringBuffer sb = new StringBuffer();
                for (Point p : pickPoint) {
                    sb.append(p);
                    sb.append(System.getProperty("line.separator"));
                }
                txtHighLight.setText(sb.toString());

                // When auto-save is on, each pick change overwrites hl.txt in the working
                // directory with the same text. A write failure shows a dialog, and the close in
                // finally runs whether or not the write succeeded.
                if (btnAutoSaveHighLight.isSelected()) {
                    FileWriter filewriter = null;
                    try {
                        filewriter = new FileWriter("hl.txt");
                        filewriter.write(sb.toString());
                    } catch (IOException e1) {
                        JOptionPane.showMessageDialog(null, "Error at " + e1.getMessage());
                    } finally {
                        try {
                            if (filewriter != null) {
                                filewriter.close();
                            }
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        });

        // The default text keeps only vertices inside the ellipse inscribed in the unit square,
        // then cuts out two rectangles and a triangle. For example, a vertex at (0.30, 0.35) lies
        // inside the ellipse but also inside the first rectangle, which spans x 0.22 to 0.47 and y
        // 0.28 to 0.53, so it is removed.
        final JTextArea txtShape = new JTextArea("+ ellipse 0 0 1 1\n- rect 0.22 0.28 0.25 0.25\n- poly 3 0.72,0.30 0.85,0.52 0.59,0.52\n- rect 0.25 0.72 0.5 0.08");
        final JButton btnParseShape = new JButton("Parse shape");
        final JButton btnSaveClipped = new JButton("Save Clipped");
        settingPanel.add(new JLabel("Shape:"), "newline");
        settingPanel.add(new JScrollPane(txtShape), "newline, growx, span, h 100!");
        settingPanel.add(btnParseShape, "newline, span, split 2");
        settingPanel.add(btnSaveClipped, "newline");
        btnSaveClipped.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Parsing comes first, so malformed text aborts before the graph is touched.
                // Clipping edits the viewer's graph in place: it stays clipped even if the save
                // dialog is cancelled, and repeated clicks clip the already-clipped graph again.
                // The file is written with the layout, so the saved coordinates are the displayed
                // positions.
                try {
                    List<ShapeOperation> opList = parseShape(txtShape.getText());
                    Layout<Point, Line> layout = vv.getGraphLayout();
                    Graph<Point, Line> graph = layout.getGraph();
                    clipGraph(opList, graph, layout);
                    ConnectedComponent.getLargestConnectedComponent(graph);
                    // Clipping changes degrees, so the colour ranks are rebuilt.
                    vv.getRenderContext().setVertexFillPaintTransformer(getVertexColor(graph));
                    highlightShape.clear();
                    highlightShape.addAll(opList);
                    vv.repaint();

                    JFileChooser fc = new JFileChooser();
                    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    int returnVal = fc.showSaveDialog(jf);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fc.getSelectedFile();
                        GraphIO.writeXY2File(file, vv.getGraphLayout().getGraph(), vv.getGraphLayout());
                    }


                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(null, "Error at " + e1.getMessage());
                    e1.printStackTrace();
                }
            }
        });
        btnParseShape.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Only the outlines are redrawn; the graph is not clipped. On a parse error
                    // the previous shapes stay, because highlightShape is cleared only after
                    // parsing succeeds.
                    List<ShapeOperation> list = parseShape(txtShape.getText());

                    for (ShapeOperation s : list) {
                        System.out.println(s);
                    }
                    highlightShape.clear();
                    highlightShape.addAll(list);

                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(null, "Error at " + e1.getMessage());
                }
                vv.repaint();
            }
        });

        // setting panel ends

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Queued on the event thread, so it runs after this setup finishes. Setting the
                // vertex size to 10 installs the first vertex shape.
                settingPanel.revalidate();
                chkLabel.setSelected(false);
                sliVertexSize.setValue(10);
                vv.repaint();
            }
        });

        // Degree colours are computed here once from the generated graph, and Save Clipped
        // rebuilds them after editing. The zero-width stroke gives the thinnest vertex outline.
        vv.getRenderContext().setVertexFillPaintTransformer(getVertexColor(vv.getGraphLayout().getGraph()));
        vv.getRenderContext().setVertexStrokeTransformer(new ConstantTransformer(new BasicStroke(0)));
    }

    /**
     * Ranks the distinct degrees in g in ascending order and maps rank r of k to rate 1 - r/k, so
     * rate runs from 1 down to 1/k and never reaches 0. Example: degrees {2, 5, 9} give rates 1,
     * 0.667 and 0.333, and degree 9 becomes (85, 26, 85) with alpha 212. The ranks are fixed at
     * call time: a degree absent from the list gives index -1 and a rate above 1, which pushes
     * components past 255 and makes Color throw. Build a new transformer whenever degrees change.
     */
    public static Transformer<Point, Paint> getVertexColor(final Graph<Point, Line> g) {
        final HashMap<Integer, HashSet<Point>> map = new HashMap<Integer, HashSet<Point>>();
        for (Point p : g.getVertices()) {
            int degree = g.getNeighborCount(p);
            if (!map.containsKey(degree)) {
                map.put(degree, new HashSet<Point>());
            }
            map.get(degree).add(p);
        }
        ArrayList<Integer> hist = new ArrayList<Integer>(map.keySet());
        Collections.sort(hist);
        // vertices with lower degrees get stronger, more transparent colors
        return new Transformer<Point, Paint>() {
            @Override
            public Paint transform(Point p) {
                int degree = g.getNeighborCount(p);
                float rate = 1.0f - (float) hist.indexOf(degree) / hist.size();
                return new Color(
                        (int) (255 * rate),
                        (int) (80 * rate),
                        (int) (255 * rate),
                        (int) (127 + 128 * (1 - rate)));
            }
        };
    }

    /**
     * Keeps a vertex only if it passes every operation: inside each '+' shape and outside each '-'
     * shape, tested at its layout position; an empty list keeps all vertices. Removed vertices are
     * gathered first and deleted afterwards, so the vertex collection is not changed while it is
     * iterated. Removing a vertex from a JUNG graph also drops its incident edges. With a null
     * layout, positions come from a new GraphIO.EcludieanLayout over the graph.
     */
    private static void clipGraph(List<ShapeOperation> opList, Graph<Point, Line> graph, Transformer<Point, Point2D> layout) {
        List<Point> del = new ArrayList<Point>();
        if (layout == null) {
            layout = new GraphIO.EcludieanLayout(graph);
        }
        for (Point v : graph.getVertices()) {
            Point2D pos = layout.transform(v);
            boolean use = true;
            for (ShapeOperation op : opList) {
                if (op.reversed) {
                    use &= op.shape.contains(pos);
                } else {
                    use &= !op.shape.contains(pos);
                }
            }
            if (!use) {
                del.add(v);
            }
        }
        for (Point v : del) {
            graph.removeVertex(v);
        }
    }

    /**
     * Shifts the layout transform by half a unit and scales it by 600 about (0.5, 0.5), so
     * unit-square coordinates fill roughly the 600-pixel viewer column. Only the layout layer is
     * changed.
     */
    public static void scale600(VisualizationViewer<?, ?> vv) {

        MutableTransformer viewTransformer = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW);
        MutableTransformer layoutTransformer = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT);

        double deltaX = 0.5;
        double deltaY = 0.5;

        final Point2D delta = new Point2D.Double(deltaX, deltaY);
        layoutTransformer.translate(deltaX, deltaY);
        layoutTransformer.scale(600, 600, delta);
    }

    /**
     * Options are read left to right, and a later repeat overrides an earlier one. A flag that
     * needs a value but has none throws ArrayIndexOutOfBoundsException, and any unknown argument
     * prints usage and returns without generating. Efficiency is always DEFAULT_EFFICIENCY, and
     * the output file name is always DEFAULT_FILENAME.
     */
    public static void main(String[] args) {
        boolean showGUI = true;
        int numVertex = NUMBER_OF_VERTEX;
        double miniScope = MINIMUM_SCOPE;
        double lineScope = LINE_SCOPE;
        for (int i = 0; i < args.length; i++) {
            if ("-n".equals(args[i])) {
                showGUI = false;
            } else if ("-c".equals(args[i])) {
                numVertex = Integer.parseInt(args[++i]);
            } else if ("-s".equals(args[i])) {
                lineScope = Double.parseDouble(args[++i]);
            } else if ("-m".equals(args[i])) {
                miniScope = Double.parseDouble(args[++i]);
            } else {
                new GeneratorImpl().usage();
                return;
            }
        }
        new GeneratorImpl(DEFAULT_FILENAME, numVertex, miniScope, lineScope, DEFAULT_EFFICIENCY).genGraph(showGUI);
    }
}
