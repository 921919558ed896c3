/*
 * Builds a pane that edits a Turing machine in two ways: an editable table of rules, and a canvas
 * where states and transitions are drawn with a vertical toolbar. Table edits reach the Rule rows
 * only through each column's commit handler. Each canvas click is routed by the chosen tool to add
 * a state, link two states through a label dialog, or delete something, and then the whole canvas
 * is repainted from the states map and the transitions list. generateTMFromGraph copies the drawn
 * transitions into the table. draw must run first, since it creates data and the canvas.
 */
package UI;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

public class TMGraph {
    /**
     * Row type for the table. The columns' PropertyValueFactory finds no xxxProperty method here
     * and falls back to these getters, so cells show read-only values. The private constructor
     * lets only TMGraph create rows.
     */
    public static class Rule {
        private final SimpleStringProperty oldState;
        private final SimpleStringProperty input;
        private final SimpleStringProperty newState;
        private final SimpleStringProperty output;
        private final SimpleStringProperty move;
        
        private Rule(String olds, String in, String news, String out, String mov) {
            this.oldState = new SimpleStringProperty(olds);
            this.input = new SimpleStringProperty(in);
            this.newState = new SimpleStringProperty(news);
            this.output = new SimpleStringProperty(out);
            this.move = new SimpleStringProperty(mov);
        }
        
        public String getOldState() {
            return oldState.get();
        }

        public void setOldState(String olds) {
            oldState.set(olds);
        }
        
        public String getInput() {
            return input.get();
        }

        public void setInput(String in) {
            input.set(in);
        }
        
        public String getNewState() {
            return newState.get();
        }

        public void setNewState(String news) {
            newState.set(news);
        }
        
        public String getOutput() {
            return output.get();
        }

        public void setOutput(String out) {
            output.set(out);
        }
        
        public String getMove() {
            return move.get();
        }

        public void setMove(String mov) {
            move.set(mov);
        }
    } 
    
    /**
     * A transition drawn on the canvas: the rule it stands for, drawn as a straight or a curved
     * arrow.
     */
    private static class Transition {
        private final Rule rule;
        private final boolean curved;

        private Transition(Rule rule, boolean curved) {
            this.rule = rule;
            this.curved = curved;
        }
    }

    // The rule rows, the tape field and the General UTM button, which UI_2 reads.
    public ObservableList<Rule> data;
    public TextField iniTape;
    public Button genUTM;
    public Label warning;

    // The drawing: state names with their centres, in the order placed, so the first is the start
    // state, and the transitions between them.
    private Canvas canvas;
    private LinkedHashMap<String, Point2D> states = new LinkedHashMap<>();
    private ArrayList<Transition> transitions = new ArrayList<>();
    /**
     * Text of the last toolbar button pressed. While it is empty, no branch of canvasClicked acts,
     * so clicks only repaint.
     */
    private String tool = "";
    /**
     * Old state picked by the first Line or Arc click. It is ringed in blue until the second click
     * or a tool change clears it.
     */
    private String selected;
    /**
     * Circle radius in pixels, shared by drawing, by hit-testing in stateAt and by trimming arrows
     * to the ring.
     */
    private int radius = 18;

    /**
     * Each call builds a fresh pane and replaces data, iniTape, genUTM, warning and canvas, while
     * states and transitions carry over.
     */
    public Pane draw(){
        TableView table = new TableView();
        table.setLayoutX(5);
        table.setLayoutY(25);
        table.setMaxSize(420, 220);
        table.setEditable(true);
     
        // Sample rows whose state names are three-digit binary strings, the same form stateName
        // gives drawn states.
        data =
        FXCollections.observableArrayList(
            new Rule("000", "0", "001", "1", "0"),
            new Rule("001", "0", "011", "1", "1"),
            new Rule("010", "1", "011", "0", "0"),
            new Rule("011", "0", "011", "1", "1"),
            new Rule("100", "0", "101", "1", "1")
        );
        TableColumn oldStateCol = new TableColumn("Old State");
        oldStateCol.setMinWidth(80);
        oldStateCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("oldState"));
     
        oldStateCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // The cell holds only a copy of the getter's value, so this handler is what writes the
        // committed text back into the row's Rule; the other four columns repeat this.
        oldStateCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    // The edited row index selects the Rule in the table's items, which are data.
                    t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        .setOldState(t.getNewValue());
                }
            }
        );
        
        TableColumn inputCol = new TableColumn("Input");
        inputCol.setMinWidth(80);
        inputCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("input"));
     
        inputCol.setCellFactory(TextFieldTableCell.forTableColumn());
        inputCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        .setInput(t.getNewValue());
                }
            }
        );
        
        TableColumn newStateCol = new TableColumn("New State");
        newStateCol.setMinWidth(80);
        newStateCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("newState"));
     
        newStateCol.setCellFactory(TextFieldTableCell.forTableColumn());
        newStateCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        .setNewState(t.getNewValue());
                }
            }
        );
        
        TableColumn outputCol = new TableColumn("Output");
        outputCol.setMinWidth(80);
        outputCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("output"));
     
        outputCol.setCellFactory(TextFieldTableCell.forTableColumn());
        outputCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        .setOutput(t.getNewValue());
                }
            }
        );
        
        TableColumn moveCol = new TableColumn("Move");
        moveCol.setMinWidth(80);
        moveCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("move"));
     
        moveCol.setCellFactory(TextFieldTableCell.forTableColumn());
        moveCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        .setMove(t.getNewValue());
                }
            }
        );
        
        table.setItems(data);
        table.getColumns().addAll(oldStateCol, inputCol, newStateCol, outputCol, moveCol);
        
        Label tableName = new Label("State Table");
        tableName.setLayoutX(170);
        tableName.setLayoutY(3);
        tableName.setFont(new Font("Arial", 15));
        
        Pane pane = new Pane();
        pane.setPadding(new Insets(10, 0, 0, 10));
        pane.setMaxSize(400, 285);
    
        Label tapeName = new Label("Turing Machine Tape:");
        tapeName.setLayoutX(5);
        tapeName.setLayoutY(250);
        tapeName.setFont(new Font("Arial", 12));

        warning = new Label();
        warning.setLayoutX(140);
        warning.setLayoutY(250);
        warning.setFont(new Font("Arial", 12));
        warning.setTextFill(Color.RED);
        
        iniTape = TextFieldBuilder.create()
             .maxWidth(300)
             .minWidth(300)
             .maxHeight(24)
             .minHeight(24)
             .layoutX(5)
             .layoutY(270)
             .build();
        
        genUTM = ButtonBuilder.create()
            .text("General UTM")
            .layoutX(315)
            .layoutY(270)
            .build();
        
        // Its 360 by 250 size must match the rectangle paintCanvas fills white, or earlier drawing
        // would remain at the edges.
        canvas = new Canvas(360, 250);
        canvas.setLayoutX(45);
        canvas.setLayoutY(300);
        // Event coordinates are canvas-local, the same frame in which states are stored and
        // hit-tested.
        canvas.setOnMouseClicked(e -> canvasClicked(e.getX(), e.getY()));
        paintCanvas();
        
        ToolBar toolBar = new ToolBar(
            new Button("State"), 
            new Separator(),
            new Button("Line"),
            new Separator(),
            new Button("Arc"),
            new Separator(),
            new Button("Del"));
        toolBar.setOrientation(Orientation.VERTICAL);
        toolBar.setLayoutX(5);
        toolBar.setLayoutY(300);
        toolBar.setMaxWidth(40);
        // Each button chooses what a click on the canvas does.
        for (Node item : toolBar.getItems()) {
            if (item instanceof Button) {
                ((Button) item).setOnAction(e -> {
                    // The label becomes tool, so the strings compared in canvasClicked must match
                    // these button texts exactly.
                    tool = ((Button) item).getText();
                    selected = null;
                });
            }
        }
        
        pane.getChildren().addAll(tableName, table, tapeName, iniTape, genUTM, canvas, toolBar);
        // Added after the other children, the warning label is drawn on top of them.
        pane.getChildren().add(warning);
        return pane;
    }

    /**
     * Replaces the table's rows with one rule per drawn transition, the start state written in
     * brackets in Old State, as TuringMachine reads it.
     */
    public void generateTMFromGraph() {
        // Example: with states 000 then 001 and a transition from 000 to 001 labelled 0/1/R, the
        // single row becomes [000], 0, 001, 1, R. With no transitions the table empties, and with
        // no states start is empty and matches no name.
        String start = startState();
        ArrayList<Rule> rows = new ArrayList<>();
        for (Transition t : transitions) {
            Rule r = t.rule;
            // New Rule copies are made, so later table edits leave the drawn transitions
            // unchanged. Every row leaving the start state is bracketed, not just the first.
            rows.add(new Rule(r.getOldState().equals(start) ? "[" + start + "]" : r.getOldState(),
                r.getInput(), r.getNewState(), r.getOutput(), r.getMove()));
        }
        data.setAll(rows);
    }

    /**
     * Does what the chosen tool does with a click on the canvas, then repaints it.
     */
    private void canvasClicked(double x, double y) {
        String hit = stateAt(x, y);
        // The State tool ignores the hit, so clicking on an existing state places another one on
        // top of it.
        if (tool.equals("State")) {
            // States are named as the table's rows are: the lowest free three-digit binary name.
            int n = 0;
            // Example: with 000 and 010 placed, n stops at 1 and the new state is 001. Names freed
            // by Del are reused, and from n = 8 onward names grow past three digits.
            while (states.containsKey(stateName(n))) {
                n++;
            }
            states.put(stateName(n), new Point2D(x, y));
        } else if ((tool.equals("Line") || tool.equals("Arc")) && hit != null) {
            // The first click picks the old state, the second the new state.
            if (selected == null) {
                // Clicks off any state are ignored and keep the selection; clicking the same state
                // twice makes a loop.
                selected = hit;
            } else {
                // If the dialog is cancelled nothing is added, but the selection is still cleared.
                addTransition(selected, hit, tool.equals("Arc"));
                selected = null;
            }
        } else if (tool.equals("Del") && hit != null) {
            // Transitions touching the state go with it. If it was the first placed, the next
            // remaining state becomes the start.
            states.remove(hit);
            transitions.removeIf(t -> t.rule.getOldState().equals(hit)
                || t.rule.getNewState().equals(hit));
        } else if (tool.equals("Del")) {
            // A click away from every state deletes the first transition whose label point lies
            // within 12 px. The break ends the loop right after removing from the list it walks.
            for (Transition t : transitions) {
                if (labelPoint(t).distance(x, y) < 12) {
                    transitions.remove(t);
                    break;
                }
            }
        }
        paintCanvas();
    }

    // The state whose circle holds the point, the one placed last where circles overlap, or null.
    private String stateAt(double x, double y) {
        String hit = null;
        for (String name : states.keySet()) {
            if (states.get(name).distance(x, y) <= radius) {
                hit = name;
            }
        }
        return hit;
    }

    // The first state placed of those left is the start state.
    private String startState() {
        // An empty map gives an empty name, which matches no state, so nothing is double-ringed or
        // bracketed.
        return states.keySet().stream().findFirst().orElse("");
    }

    private String stateName(int n) {
        // %3s left-pads with spaces, which then become zeros: 1 gives "1", then "  1", then "001",
        // while 8 gives "1000" unpadded.
        return String.format("%3s", Integer.toBinaryString(n)).replace(' ', '0');
    }

    /**
     * Asks for the transition's label as input/output/move and adds the transition.
     */
    private void addTransition(String from, String to, boolean curved) {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setTitle("Transition");
        dialog.setHeaderText(from + " -> " + to + ": input/output/move, e.g. 0/1/R");
        // showAndWait blocks until the dialog closes, and the label is used only when the dialog
        // is confirmed.
        dialog.showAndWait().ifPresent(label -> {
            // Example: "0/1/R" splits into input 0, output 1 and move R, with from and to as the
            // old and new state; parts after the third are ignored.
            String[] part = label.split("/");
            transitions.add(new Transition(new Rule(from, part[0], to, part[1], part[2]), curved));
        });
    }

    /**
     * Where a transition's label is drawn: above a loop, or beside the middle of the arrow. Labels
     * of transitions drawn over the same path are stacked 12 px apart.
     */
    private Point2D labelPoint(Transition t) {
        Point2D from = states.get(t.rule.getOldState());
        Point2D to = states.get(t.rule.getNewState());
        // k counts earlier transitions with the same old and new state and the same shape, or any
        // shape for a loop, since all loops share one path. Example: a second straight 000 to 001
        // gets k = 1, so its label sits 10 + 12 = 22 px off the midpoint.
        int k = 0;
        for (Transition other : transitions.subList(0, transitions.indexOf(t))) {
            if (other.rule.getOldState().equals(t.rule.getOldState())
                && other.rule.getNewState().equals(t.rule.getNewState())
                && (other.curved == t.curved || from.equals(to))) {
                k++;
            }
        }
        if (from.equals(to)) {
            // With k = 0 the label centre is 46 px above the state's centre, clear of the loop,
            // whose top is 38 px up.
            return new Point2D(from.getX(), from.getY() - radius - 28 - 12 * k);
        }
        // Curved labels sit 30 px out, beyond the curve's middle, which the 40 px control point in
        // paintCanvas puts 20 px out.
        return from.midpoint(to).add(normal(from, to).multiply((t.curved ? 30 : 10) + 12 * k));
    }

    private Point2D normal(Point2D from, Point2D to) {
        // Turns (dx, dy) = to − from into the unit vector (−dy, dx); going from (0,0) to (10,0)
        // gives (0,1), which points downward on screen. Swapping the ends flips the vector, so
        // A-to-B and B-to-A arrows and labels sit on opposite sides.
        return new Point2D(from.getY() - to.getY(), to.getX() - from.getX()).normalize();
    }

    /**
     * Paints the canvas white, then the states, the transitions and their labels.
     */
    private void paintCanvas() {
        GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.setFill(Color.WHITE);
        // The canvas keeps its pixels between calls, so everything is cleared before redrawing
        // from states and transitions.
        gc.fillRect(0, 0, 360, 250);
        gc.setFill(Color.BLACK);
        gc.setTextAlign(TextAlignment.CENTER);
        String start = startState();
        for (String name : states.keySet()) {
            Point2D p = states.get(name);
            gc.setStroke(name.equals(selected) ? Color.BLUE : Color.BLACK);
            gc.strokeOval(p.getX() - radius, p.getY() - radius, 2 * radius, 2 * radius);
            // The start state has a double ring.
            if (name.equals(start)) {
                gc.strokeOval(p.getX() - radius + 3, p.getY() - radius + 3, 2 * radius - 6,
                    2 * radius - 6);
            }
            gc.fillText(name, p.getX(), p.getY() + 4);
        }
        gc.setStroke(Color.BLACK);
        for (Transition t : transitions) {
            Point2D from = states.get(t.rule.getOldState());
            Point2D to = states.get(t.rule.getNewState());
            if (from.equals(to)) {
                // A loop on top of the state, its arrow head coming down on the ring.
                gc.strokeOval(from.getX() - 10, from.getY() - radius - 20, 20, 22);
                arrowHead(gc, from.add(6, -radius), new Point2D(0.3, 1));
            } else if (t.curved) {
                // The control point lies 40 px off the midpoint along normal, so the curve's
                // middle bulges 20 px out. Begin and end are moved onto the rings along the lines
                // toward the control point.
                Point2D control = from.midpoint(to).add(normal(from, to).multiply(40));
                Point2D begin = from.add(control.subtract(from).normalize().multiply(radius));
                Point2D end = to.add(control.subtract(to).normalize().multiply(radius));
                gc.beginPath();
                gc.moveTo(begin.getX(), begin.getY());
                gc.quadraticCurveTo(control.getX(), control.getY(), end.getX(), end.getY());
                gc.stroke();
                // A quadratic curve's tangent at its end runs from the control point to the end,
                // so the head follows the curve.
                arrowHead(gc, end, end.subtract(control));
            } else {
                Point2D direction = to.subtract(from).normalize();
                Point2D begin = from.add(direction.multiply(radius));
                // Both ends are trimmed by radius so the line runs from ring to ring.
                Point2D end = to.subtract(direction.multiply(radius));
                gc.strokeLine(begin.getX(), begin.getY(), end.getX(), end.getY());
                arrowHead(gc, end, direction);
            }
            Point2D label = labelPoint(t);
            gc.fillText(t.rule.getInput() + "/" + t.rule.getOutput() + "/" + t.rule.getMove(),
                label.getX(), label.getY() + 4);
        }
    }

    /**
     * Draws an arrow head with its tip at tip, pointing along direction.
     */
    private void arrowHead(GraphicsContext gc, Point2D tip, Point2D direction) {
        // Example: direction (1,0) gives back (−8,0) and side (0,−4), so the triangle is tip,
        // tip+(−8,−4) and tip+(−8,4), 8 px long and 8 px wide.
        Point2D back = direction.normalize().multiply(-8);
        Point2D side = new Point2D(-back.getY(), back.getX()).multiply(0.5);
        gc.strokePolygon(new double[] {tip.getX(), tip.getX() + back.getX() + side.getX(),
            tip.getX() + back.getX() - side.getX()}, new double[] {tip.getY(),
            tip.getY() + back.getY() + side.getY(), tip.getY() + back.getY() - side.getY()}, 3);
    }
    
}
