/*
 * Opens a preview window for a graph file. The constructor reads the file through GraphIO into a
 * JUNG viewer in picking mode, then adds a panel whose buttons send the typed vertex ids to
 * setHighlight and the shape text to parseShape. Every field it sets is inherited from Generator.
 */
package utils;

import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.geometry.Line;
import lib.geometry.Point;

import net.miginfocom.swing.MigLayout;

import utils.generator.impl.GeneratorImpl;
import utils.generator.impl.GraphIO;

/**
 * Generator's preview window. It shows the graph just written to filename, highlights the vertex
 * ids typed in its text area or picked with the mouse, and draws the parsed shapes over the graph.
 */
public class GeneratorUI extends Generator {

    public GeneratorUI(String filename, int node, int edge, double miniScope) {
        this.filename = filename;
        this.node = node;
        this.edge = edge;
        this.miniScope = miniScope;
        setTitle(filename);

        // Reads the graph from the same file that names the window, so the preview always matches
        // what was written there.
        g = new GraphIO(new File(filename)).getGraph();
        vv = new VisualizationViewer<Point, Line>(new GraphIO.EcludieanLayout(g));
        // Post-render paintables run after the graph is drawn, so the highlighted shapes appear
        // over the vertices and edges.
        vv.addPostRenderPaintable(new GeneratorImpl.ShapePaintable(vv, highlightShape));
        final DefaultModalGraphMouse<Point, Line> graphMouse = new DefaultModalGraphMouse<Point, Line>();
        // Picking mode lets clicks select vertices; GeneratorUITest shows that a pick writes the
        // picked vertex id into txtHighlighted.
        graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
        vv.setGraphMouse(graphMouse);
        GeneratorImpl.scale600(vv);
        setVVGraph(g);

        txtHighlighted = new JTextArea();
        final JButton btnHighlight = new JButton("Highlight");
        // The text is parsed only when the button is pressed, not while the user types.
        btnHighlight.addActionListener(e -> setHighlight(parseText(txtHighlighted)));

        final JTextArea txtShape = new JTextArea(shapeText);
        final JButton btnParseShape = new JButton("Parse shape");
        btnParseShape.addActionListener(e -> parseShape(txtShape));

        final JPanel settingPanel = new JPanel(new MigLayout("fillx", "", ""));
        settingPanel.add(new JScrollPane(txtHighlighted), "growx, span, h 100!");
        settingPanel.add(btnHighlight, "newline");
        settingPanel.add(new JScrollPane(txtShape), "newline, growx, span, h 100!");
        settingPanel.add(btnParseShape, "newline");

        // Column one holds the viewer at 600 pixels and grows; column two is fixed at 260 pixels
        // for the panel.
        getContentPane().setLayout(new MigLayout("fill", "[fill, 600][260!, left]"));
        getContentPane().add(vv, "cell 0 0, grow");
        getContentPane().add(settingPanel, "cell 1 0");
        // Closing the window exits the whole JVM, not just this frame.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
    }
}
