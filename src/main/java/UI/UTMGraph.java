package UI;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import calrebex.CalreBex;
import calrebex.Edge;
import calrebex.State;
import calrebex.States;

/**
 * Draws the universal machine's states as circles on a ring, the current state filled, and the
 * transition in question as a red arrow labelled input/output.
 */
public class UTMGraph {
    private CalreBex UTM;
    /**
     * paintUTM reads states 0 to 23, so the machine must have at least this many.
     */
    private int stateNum = 24;
    private int radius = 18;
    // The ring's centre and radius inside the pane, which stands right of the editor.
    private double centreX = 285;
    private double centreY = 290;
    private double ringRadius = 265;
    private ArrayList<Node> nodes;
    private Pane pan;

    public UTMGraph(CalreBex utm){
        UTM = utm;
        nodes = new ArrayList<>();
    }

    public Pane draw() {
        pan = new Pane();
        pan.setLayoutX(430);
        pan.setLayoutY(25);
        paintUTM(pan, true);
        return pan;
    }

    /**
     * With lastStep, shows the edge just taken; otherwise the edge that the next step takes.
     */
    public void paintUTM(Pane pan, boolean lastStep){
        // Only the nodes added last time are removed, so other children of the pane survive a
        // repaint.
        pan.getChildren().removeAll(nodes);
        nodes.clear();
        for(int i = 0; i < stateNum; i++){
            State state = UTM.states.getState(i);
            Circle circle = new Circle(stateX(i, 0), stateY(i, 0), radius);
            // State names must parse as integers to be compared with the current state.
            circle.setFill(Integer.parseInt(state.getName()) == UTM.getCurrentState()
                    ? Color.ORANGE : Color.WHITE);
            circle.setStroke(Color.BLACK);
            nodes.add(circle);
            // The letter gives the head move made on entering the state.
            String move = state.getStatus() == States.LEFT ? "L"
                    : state.getStatus() == States.RIGHT ? "R" : "H";
            nodes.add(createText(state.getName() + " " + move, stateX(i, 0), stateY(i, 0) + 4,
                    Color.BLACK));
        }
        Edge edge = lastStep ? UTM.getLastEdge() : UTM.getNextEdge();
        if(edge != null){
            // Edge state names count from 1 while ring places count from 0, so state "1" is at
            // place 0, at the top.
            int from = Integer.parseInt(edge.getOldState()) - 1;
            int to = Integer.parseInt(edge.getNewState()) - 1;
            String label = edge.getInput() + "/" + edge.getOutput();
            if(from == to){
                // A small loop on the inner side of the state, its label further in.
                Circle loop = new Circle(stateX(from, -radius - 8), stateY(from, -radius - 8), 10);
                loop.setFill(null);
                loop.setStroke(Color.RED);
                loop.setStrokeWidth(2);
                nodes.add(loop);
                nodes.add(createText(label, stateX(from, -radius - 32), stateY(from, -radius - 32) + 4,
                        Color.RED));
            }else{
                double dx = stateX(to, 0) - stateX(from, 0);
                double dy = stateY(to, 0) - stateY(from, 0);
                double length = Math.sqrt(dx * dx + dy * dy);
                // from and to differ here, and distinct places sit apart on the ring, so length is
                // never zero.
                dx /= length;
                dy /= length;
                // The arrow runs from ring to ring, its head on the new state's circle.
                double endX = stateX(to, 0) - dx * radius;
                double endY = stateY(to, 0) - dy * radius;
                Line line = new Line(stateX(from, 0) + dx * radius, stateY(from, 0) + dy * radius,
                        endX, endY);
                line.setStroke(Color.RED);
                line.setStrokeWidth(2);
                Polygon head = new Polygon(endX, endY,
                        endX - dx * 12 - dy * 6, endY - dy * 12 + dx * 6,
                        endX - dx * 12 + dy * 6, endY - dy * 12 - dx * 6);
                head.setFill(Color.RED);
                nodes.add(line);
                nodes.add(head);
                // The label stands 12 px to one side of the middle, along the perpendicular (-dy,
                // dx).
                nodes.add(createText(label, (stateX(from, 0) + stateX(to, 0)) / 2 - dy * 12,
                        (stateY(from, 0) + stateY(to, 0)) / 2 + dx * 12, Color.RED));
            }
        }
        pan.getChildren().addAll(nodes);
    }

    /**
     * The x of state i's place on the ring, moved out from the centre by the given distance. State 1 is at the top
     * and the rest follow clockwise.
     */
    private double stateX(int i, double out){
        // Place 0 is at -90 degrees, the top. With y growing downward, each 15 degree step goes
        // clockwise.
        return centreX + (ringRadius + out) * Math.cos(Math.toRadians(-90 + i * 360.0 / stateNum));
    }

    private double stateY(int i, double out){
        return centreY + (ringRadius + out) * Math.sin(Math.toRadians(-90 + i * 360.0 / stateNum));
    }

    // Text centred on x.
    private Text createText(String t, double x, double y, Color color){
        Text text = new Text(t);
        text.setFont(new Font(12));
        text.setFill(color);
        // The width is measured before placing, so the text is centred on x.
        text.setX(x - text.getLayoutBounds().getWidth() / 2);
        text.setY(y);
        return text;
    }
}
