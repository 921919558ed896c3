/*
 * Opens a fresh UI_2 window on the JavaFX thread before each test and closes it after, then drives
 * it by firing mouse, action and table-edit events at its nodes. Results are read back from the
 * Text, Label and shape nodes of the tape and machine views, and from private fields reached by
 * reflection. Nearly every touch of the scene goes through fx, which queues work on the FX thread
 * and blocks for its result, so an assertion sees the scene after the handlers have run. Runs
 * driven by the window's timeline are polled with waitFor, and the machine itself is read from
 * UI_2's static UTM field.
 */
package UI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import calrebex.CalreBex;

/**
 * Drives the window as UI_2 builds it, through its nodes.
 */
public class UI_2Test {
    /**
     * The 25 symbols that cells() reads from the tape view for the default machine. The tests
     * compare against it again after stop and after a step back, to show the first tape came back.
     */
    private static final String FIRST_CELLS = "00010M00Y0000X000000010X0";

    private UI_2 ui;
    private Stage stage;

    @BeforeAll
    public static void startPlatform() {
        // Starts the JavaFX runtime once for the whole class, since Platform.startup may be called
        // only once per JVM.
        Platform.startup(() -> {});
        // Without this, closing the only window in closeWindow could shut the runtime down, and
        // the next test could not open its stage.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    public void openWindow() throws Exception {
        // The Stage is built inside fx because JavaFX requires stages to be created on its
        // application thread.
        fx(() -> {
            stage = new Stage();
            ui = new UI_2();
            ui.start(stage);
        });
    }

    @AfterEach
    public void closeWindow() throws Exception {
        // Stops the timeline first so a run begun by a test does not keep stepping the shared
        // machine after its window is closed.
        fx(() -> {
            ((Timeline) get(ui, "timeline")).stop();
            stage.close();
        });
    }

    @Test
    public void windowOpensWithTheDefaultMachine() throws Exception {
        assertEquals("Universal Turing Machine", stage.getTitle());
        // These five image views are the run, pause, stop, step back and step forward buttons that
        // button() finds by x.
        assertEquals(5, stage.getScene().getRoot().lookupAll(".image-view").size());
        assertEquals(FIRST_CELLS, cells());
        assertEquals("steps: 0", stepLabel());
        // Each visible cell has its index from the head.
        assertEquals("-12 -11 -10 -9 -8 -7 -6 -5 -4 -3 -2 -1 0 1 2 3 4 5 6 7 8 9 10 11 12",
                fx(() -> texts((Pane) get(ui, "tapePan"), 10)));
    }

    @Test
    public void runPauseAndStop() throws Exception {
        fx(() -> click(button(5)));
        // Waits for more than three steps, so the pause below lands while the run is under way.
        waitFor(() -> utm().steps > 3);
        fx(() -> click(button(50)));
        // The count is read just after pausing; after 300 ms it must be unchanged, showing the
        // timeline no longer steps.
        int steps = fx(() -> utm().steps);
        Thread.sleep(300);
        assertEquals(CalreBex.status.PAUSE, utm().machineStatus);
        assertEquals(steps, (int) fx(() -> utm().steps));

        Pane tapePan = (Pane) get(ui, "tapePan");
        fx(() -> {
            // A press at x 500 and a drag to x 380 shift the tape pane by the 120 px between them,
            // giving layoutX -120.
            mouse(tapePan, MouseEvent.MOUSE_PRESSED, new Point2D(500, 650));
            mouse(tapePan, MouseEvent.MOUSE_DRAGGED, new Point2D(380, 650));
        });
        assertEquals(-120, tapePan.getLayoutX());
        // Stop must undo both the drag, putting layoutX back to 0, and the run.
        fx(() -> click(button(95)));
        assertEquals(0, tapePan.getLayoutX());
        assertEquals("steps: 0", stepLabel());
        assertEquals(FIRST_CELLS, cells());

        fx(() -> {
            checkBox().fire();
            click(button(5));
        });
        // The cell text is polled rather than asserted, as the view may trail the machine's HALT
        // status; 1166 steps and state 24 match what CalreBexTest sees when the machine runs
        // alone.
        waitFor(() -> utm().machineStatus == CalreBex.status.HALT);
        assertEquals(24, utm().getCurrentState());
        waitFor(() -> stepLabel().equals("steps: 1166") && cells().contains("M11100Y"));
    }

    @Test
    public void stepForwardAndBack() throws Exception {
        // One forward step writes A in the 13th visible cell, the one under index 0, which matches
        // the 0/A loop on state 1 that utmViewFollowsTheSteps finds.
        fx(() -> click(button(185)));
        assertEquals("steps: 1", stepLabel());
        assertEquals("00010M00Y000AX000000010X0", cells());
        fx(() -> click(button(140)));
        assertEquals("steps: 0", stepLabel());
        assertEquals(FIRST_CELLS, cells());
    }

    @Test
    public void speedAndAnimation() throws Exception {
        Slider slider = (Slider) stage.getScene().getRoot().lookup(".slider");
        fx(() -> slider.setValue(200));
        // The slider value becomes UI_2.delay directly, but a value of 0 comes out as 1.
        assertEquals(200, UI_2.delay);
        fx(() -> slider.setValue(0));
        assertEquals(1, UI_2.delay);

        // With the check box fired, a step moves the count to 1 but leaves the visible cells as
        // they were. Firing it again puts delay and slider back to 50, and the cells catch up to
        // the step.
        fx(() -> {
            checkBox().fire();
            click(button(185));
        });
        assertEquals("steps: 1", stepLabel());
        assertEquals(FIRST_CELLS, cells());
        fx(() -> checkBox().fire());
        assertEquals(50, UI_2.delay);
        assertEquals(50, slider.getValue());
        assertEquals("00010M00Y000AX000000010X0", cells());
    }

    @Test
    public void generalUTMBuildsTheMachineFromTheTable() throws Exception {
        TMGraph graph = (TMGraph) get(ui, "tmGraph");
        CalreBex old = utm();
        // Both tapes are refused while the table is unchanged: a warning is shown, the whole tape
        // text is selected, and the machine object stays the same.
        for (String tape : new String[] {"101", ""}) {
            fx(() -> {
                graph.iniTape.setText(tape);
                graph.genUTM.fire();
            });
            assertTrue(graph.warning.getText().startsWith("warning"));
            assertEquals(tape, graph.iniTape.getSelectedText());
            assertSame(old, utm());
        }

        // Bracketing row 0's old state and the tape's middle cell lets the build go through, so a
        // new machine replaces the old one and the warning is cleared.
        fx(() -> {
            commitEdit(graph, "Old State", 0, "[000]");
            graph.iniTape.setText("1[0]1");
            graph.genUTM.fire();
        });
        assertNotSame(old, utm());
        assertEquals("", graph.warning.getText());
        assertEquals("000001M1Y0000X000000110X0", cells());
        // The new machine starts in state 1, so that circle is the one filled.
        assertEquals("1 L", fx(() -> highlightedState()));
    }

    @Test
    public void committedCellEditsReachTheRule() throws Exception {
        TMGraph graph = (TMGraph) get(ui, "tmGraph");
        fx(() -> {
            // Edits are committed straight to the columns of row 2, so this checks that each
            // column's commit handler writes back into the Rule held in data.
            commitEdit(graph, "Old State", 2, "111");
            commitEdit(graph, "Input", 2, "A");
            commitEdit(graph, "New State", 2, "110");
            commitEdit(graph, "Output", 2, "B");
            commitEdit(graph, "Move", 2, "R");
        });
        TMGraph.Rule rule = graph.data.get(2);
        assertEquals("111 A 110 B R", rule.getOldState() + " " + rule.getInput() + " "
                + rule.getNewState() + " " + rule.getOutput() + " " + rule.getMove());
    }

    @Test
    public void utmViewFollowsTheSteps() throws Exception {
        // Steps 1 to 4 loop on state 1; step 5 reads Y and goes to state 4.
        for (int i = 0; i < 5; i++) {
            fx(() -> click(button(185)));
        }
        // After a forward step the view shows the edge just taken, Y/Y into state 4.
        assertEquals("4 R", fx(() -> highlightedState()));
        assertEquals("[Y/Y]", fx(() -> edgeLabels()).toString());
        // After a step back the view shows the edge the next step would take. So the label stays
        // Y/Y while the highlight returns to state 1, and one more step back shows the 0/A loop.
        fx(() -> click(button(140)));
        assertEquals("1 L", fx(() -> highlightedState()));
        assertEquals("[Y/Y]", fx(() -> edgeLabels()).toString());
        fx(() -> click(button(140)));
        assertEquals("1 L", fx(() -> highlightedState()));
        assertEquals("[0/A]", fx(() -> edgeLabels()).toString());
    }

    @Test
    public void drawnMachineBecomesTheTableAndRuns() throws Exception {
        TMGraph graph = (TMGraph) get(ui, "tmGraph");
        Point2D first = new Point2D(60, 100);
        Point2D second = new Point2D(200, 100);
        fx(() -> {
            // With the State tool, each canvas click adds a state; they come out named 000 and 001
            // in the order they were placed.
            tool("State");
            click(canvas(), first);
            click(canvas(), second);
            tool("Line");
        });
        // Labels are input/output/move, so 0/1/R becomes the row 000 0 001 1 R.
        drawTransition(first, second, "0/1/R");
        fx(() -> tool("Arc"));
        drawTransition(second, second, "1/1/R");
        // The first item of the first menu turns the drawing into table rows, the first state
        // bracketed as the start.
        fx(() -> ((MenuBar) stage.getScene().getRoot().lookup(".menu-bar")).getMenus().get(0)
                .getItems().get(0).fire());
        assertEquals("[[000] 0 001 1 R, 001 1 001 1 R]", rows(graph));

        // On tape [0]10 the machine writes 1 and moves right into 001, loops there over 1, and
        // halts on the final 0 with no rule for it.
        fx(() -> {
            graph.iniTape.setText("[0]10");
            graph.genUTM.fire();
            checkBox().fire();
            click(button(5));
        });
        waitFor(() -> utm().machineStatus == CalreBex.status.HALT);
        waitFor(() -> cells().contains("11MY0010"));
    }

    @Test
    public void delRemovesAStateWithItsTransitions() throws Exception {
        TMGraph graph = (TMGraph) get(ui, "tmGraph");
        Point2D[] at = {new Point2D(60, 60), new Point2D(200, 60), new Point2D(200, 200)};
        fx(() -> {
            tool("State");
            for (Point2D p : at) {
                click(canvas(), p);
            }
            tool("Line");
        });
        drawTransition(at[0], at[1], "0/1/R");
        drawTransition(at[1], at[2], "1/0/L");
        drawTransition(at[2], at[0], "0/0/R");
        fx(() -> {
            tool("Del");
            // Deleting 001 removes both of its lines, leaving only the 010 to 000 transition.
            click(canvas(), at[1]);
            graph.generateTMFromGraph();
        });
        assertEquals("[010 0 000 0 R]", rows(graph));

        // The label of the line left, from 010 up to 000, stands 10 px beside its middle.
        fx(() -> {
            // The Del tool is still chosen, so this click, offset (7, -7) or about 9.9 px from the
            // middle, lands on that label and removes the transition. The table built next lacks
            // the 010 0 000 0 R row.
            click(canvas(), at[2].midpoint(at[0]).add(7, -7));
            tool("State");
            click(canvas(), new Point2D(300, 200));
            tool("Line");
        });
        drawTransition(at[2], new Point2D(300, 200), "1/1/L");
        fx(() -> graph.generateTMFromGraph());
        // The new state takes the name 001, the one the deleted state had.
        assertEquals("[010 1 001 1 L]", rows(graph));
    }

    // Clicks two states with the Line or Arc tool and answers the dialog with the label.
    private void drawTransition(Point2D from, Point2D to, String label) throws Exception {
        // Queued without waiting, because the second click opens a dialog and its handler may not
        // return until the dialog is answered. Waiting with fx here would time out.
        Platform.runLater(() -> {
            click(canvas(), from);
            click(canvas(), to);
        });
        // Polls through fx because the window list belongs to the FX thread.
        waitFor(() -> fx(() -> dialog() != null));
        fx(() -> {
            DialogPane dialog = dialog();
            ((TextField) dialog.lookup(".text-field")).setText(label);
            ((Button) dialog.lookupButton(ButtonType.OK)).fire();
        });
    }

    private DialogPane dialog() {
        for (Window window : Window.getWindows()) {
            // Any open window whose root is a DialogPane counts, so only one dialog should be open
            // at a time.
            if (window.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) window.getScene().getRoot();
            }
        }
        return null;
    }

    private void tool(String name) {
        for (Node node : stage.getScene().getRoot().lookupAll(".button")) {
            // Fires every button whose text matches, which selects a drawing tool.
            if (node instanceof Button && ((Button) node).getText().equals(name)) {
                ((Button) node).fire();
            }
        }
    }

    private Canvas canvas() {
        return (Canvas) get(get(ui, "tmGraph"), "canvas");
    }

    /**
     * Lists each rule as old state, input, new state, output and move, the form that the drawing
     * tests compare against.
     */
    private String rows(TMGraph graph) {
        return graph.data.stream().map(r -> r.getOldState() + " " + r.getInput() + " "
                + r.getNewState() + " " + r.getOutput() + " " + r.getMove())
                .collect(Collectors.toList()).toString();
    }

    private void commitEdit(TMGraph graph, String column, int row, String value) {
        TableView<TMGraph.Rule> table =
                (TableView<TMGraph.Rule>) stage.getScene().getRoot().lookup(".table-view");
        for (TableColumn<TMGraph.Rule, ?> col : table.getColumns()) {
            if (col.getText().equals(column)) {
                TableColumn<TMGraph.Rule, String> c = (TableColumn<TMGraph.Rule, String>) col;
                // Fires the commit event straight at the column, skipping the cell editor, so the
                // column's edit-commit handler gets the value as if a user had typed it.
                Event.fireEvent(c, new TableColumn.CellEditEvent<>(table,
                        new TablePosition<>(table, row, c), TableColumn.editCommitEvent(), value));
            }
        }
    }

    // The label of the UTM view's state that is filled.
    private String highlightedState() {
        Pane pan = (Pane) get(ui, "UTMPan");
        for (Node node : pan.getChildren()) {
            // The filled circle is the current state; its label is the Text whose bounds centre
            // lies inside that circle.
            if (node instanceof Circle && Color.ORANGE.equals(((Circle) node).getFill())) {
                for (Node label : pan.getChildren()) {
                    if (label instanceof Text && node.contains(
                            label.getBoundsInParent().getCenterX(), label.getBoundsInParent().getCenterY())) {
                        return ((Text) label).getText();
                    }
                }
            }
        }
        return null;
    }

    // The red labels of the UTM view's edge.
    private List<String> edgeLabels() {
        List<String> labels = new ArrayList<>();
        Pane pan = (Pane) get(ui, "UTMPan");
        for (Node node : pan.getChildren()) {
            // Edge labels are the only red Text nodes; the arrow and loop shapes are not Text.
            if (node instanceof Text && Color.RED.equals(((Text) node).getFill())) {
                labels.add(((Text) node).getText());
            }
        }
        return labels;
    }

    private CheckBox checkBox() {
        return (CheckBox) stage.getScene().getRoot().lookup(".check-box");
    }

    // The image button at the given x: run 5, pause 50, stop 95, step back 140, step forward 185.
    private ImageView button(double x) {
        for (Node node : stage.getScene().getRoot().lookupAll(".image-view")) {
            // Buttons are told apart only by exact x, the values listed above.
            if (((ImageView) node).getX() == x) {
                return (ImageView) node;
            }
        }
        return null;
    }

    private String stepLabel() throws Exception {
        return fx(() -> ((Label) get(ui, "stepLabel")).getText());
    }

    // The symbols in the 25 visible cells of the tape view.
    private String cells() throws Exception {
        // Font size 26 marks the cell symbols, and the spaces added by texts are removed to give
        // one string.
        return fx(() -> texts((Pane) get(ui, "tapePan"), 26).replace(" ", ""));
    }

    // The visible texts of the given font size on the tape view, left to right.
    private static String texts(Pane tapePan, double size) {
        // Keeping x between 0 and 1000 drops texts scrolled out of sight, and sorting by x puts
        // the rest in tape order.
        return tapePan.getChildren().stream()
                .filter(n -> n instanceof Text && ((Text) n).getFont().getSize() == size
                        && ((Text) n).getX() > 0 && ((Text) n).getX() < 1000)
                .sorted(Comparator.comparingDouble(n -> ((Text) n).getX()))
                .map(n -> ((Text) n).getText()).collect(Collectors.joining(" "));
    }

    private static void click(Node node) {
        // The node's centre is turned into scene coordinates, since this MouseEvent constructor
        // takes x and y relative to the scene.
        Point2D p = node.localToScene(node.getBoundsInLocal().getCenterX(),
                node.getBoundsInLocal().getCenterY());
        mouse(node, MouseEvent.MOUSE_CLICKED, p);
    }

    private static void click(Node node, Point2D local) {
        mouse(node, MouseEvent.MOUSE_CLICKED, node.localToScene(local));
    }

    private static void mouse(Node node, EventType<MouseEvent> type, Point2D scene) {
        // A single primary-button click with no modifier keys, marked as still since the press;
        // the screen coordinates just repeat the scene ones.
        Event.fireEvent(node, new MouseEvent(type, scene.getX(), scene.getY(), scene.getX(),
                scene.getY(), MouseButton.PRIMARY, 1, false, false, false, false, true, false, false,
                false, false, true, null));
    }

    private CalreBex utm() {
        // A null target makes get read a static field of UI_2.
        return (CalreBex) get(null, "UTM");
    }

    private static Object get(Object target, String name) {
        try {
            // getDeclaredField sees only fields declared on the exact class, not inherited ones.
            Field field = (target == null ? UI_2.class : target.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Checked reflection errors are rethrown unchecked so the callers need no handling.
            throw new IllegalStateException(e);
        }
    }

    private static void fx(Runnable r) throws Exception {
        // Wraps the Runnable as a Callable that returns null, so both forms share the one wait.
        fx(() -> {
            r.run();
            return null;
        });
    }

    private static <T> T fx(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        Platform.runLater(task);
        // A handler that throws fails the test through the rethrown exception. A blocked FX thread
        // fails it after ten seconds instead of hanging.
        return task.get(10, TimeUnit.SECONDS);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives a run up to two minutes, checking every 50 ms. The condition runs on the test
        // thread, so most callers wrap it in fx.
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
