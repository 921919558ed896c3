package UI;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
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
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

/**
 * Builds the editor pane: an editable rule table, a tape input field, and a drawing canvas with a
 * tool bar.
 */
public class StateTableGraph {
    /**
     * Row type for the rule table. Only this class can create rows, because the constructor is
     * private.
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
     * Returns a new Pane each time it is called, with its own table and its own starting rows.
     */
    public Pane draw(){
        TableView table = new TableView();
        table.setLayoutX(5);
        table.setLayoutY(25);
        // Keeps the table at 420 by 220 or smaller, so that it ends above the tape label placed at
        // y 250.
        table.setMaxSize(420, 220);
        // Cells can only be edited if the table is editable; the text field cells also depend on
        // this.
        table.setEditable(true);
     
        // These five rows are the starting content. Edits change these Rule objects directly,
        // through the commit handlers below.
        final ObservableList<Rule> data =
        FXCollections.observableArrayList(
            new Rule("000", "0", "001", "1", "0"),
            new Rule("001", "0", "011", "1", "1"),
            new Rule("010", "1", "011", "0", "0"),
            new Rule("011", "0", "011", "1", "1"),
            new Rule("100", "0", "101", "1", "1")
        );
        TableColumn oldStateCol = new TableColumn("Old State");
        oldStateCol.setMinWidth(80);
        // "oldState" must match getOldState. Rule has no oldStateProperty method, so each cell
        // reads its value through the getter.
        oldStateCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("oldState"));
     
        // Text field cells let the user type a new value; pressing Enter fires the edit commit
        // event.
        oldStateCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // Writes the typed value back into the Rule for the edited row. Without this handler the
        // edit would not reach the data list.
        oldStateCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    ((Rule) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setOldState(t.getNewValue());
                }
            }
        );
        
        TableColumn inputCol = new TableColumn("Input");
        inputCol.setMinWidth(80);
        // "input" is resolved through getInput.
        inputCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("input"));
     
        inputCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // Same write-back as the Old State column, but stored with setInput.
        inputCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    ((Rule) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setInput(t.getNewValue());
                }
            }
        );
        
        TableColumn newStateCol = new TableColumn("New State");
        newStateCol.setMinWidth(80);
        // "newState" is resolved through getNewState.
        newStateCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("newState"));
     
        newStateCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // Writes the committed text into the row's newState.
        newStateCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    ((Rule) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setNewState(t.getNewValue());
                }
            }
        );
        
        TableColumn outputCol = new TableColumn("Output");
        outputCol.setMinWidth(80);
        // "output" is resolved through getOutput.
        outputCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("output"));
     
        outputCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // Writes the committed text into the row's output.
        outputCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    ((Rule) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setOutput(t.getNewValue());
                }
            }
        );
        
        TableColumn moveCol = new TableColumn("Move");
        moveCol.setMinWidth(80);
        // "move" is resolved through getMove.
        moveCol.setCellValueFactory(
            new PropertyValueFactory<Rule, String>("move"));
     
        moveCol.setCellFactory(TextFieldTableCell.forTableColumn());
        // Writes the committed text into the row's move. Any text is accepted, with no check on
        // the value.
        moveCol.setOnEditCommit(
            new EventHandler<CellEditEvent<Rule, String>>() {
                @Override
                public void handle(CellEditEvent<Rule, String>t) {
                    ((Rule) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setMove(t.getNewValue());
                }
            }
        );
        
        table.setItems(data);
        // Columns appear in the order they are added here, which matches the Rule constructor
        // arguments.
        table.getColumns().addAll(oldStateCol, inputCol, newStateCol, outputCol, moveCol);
        
        Label tableName = new Label("State Table");
        // x 170 roughly centres the title over the table, which starts at x 5.
        tableName.setLayoutX(170);
        tableName.setLayoutY(3);
        tableName.setFont(new Font("Arial", 15));
        
        Pane vbox = new Pane();
        vbox.setPadding(new Insets(10, 0, 0, 10));
        vbox.setMaxSize(400, 285);
    
        Label TMTape = new Label("Turing Machine Tape:");
        TMTape.setLayoutX(5);
        TMTape.setLayoutY(250);
        TMTape.setFont(new Font("Arial", 12));
        
        TextField iniTape = TextFieldBuilder.create()
             .maxWidth(300)
             .minWidth(300)
             .maxHeight(24)
             .minHeight(24)
             .layoutX(5)
             .layoutY(270)
             .build();
        
        Button genUTM = ButtonBuilder.create()
            .text("General UTM")
            .layoutX(315)
            .layoutY(270)
            .build();
        
        Canvas canvas = new Canvas(360, 250);
        canvas.setLayoutX(45);
        canvas.setLayoutY(300);
        GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.setFill(Color.WHITE);
        // Paints the whole 360 by 250 canvas white so the drawing area stands out from the pane.
        gc.fillRect(0, 0, 360, 250);
        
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
        // The tool bar shares the canvas's y 300 and sits in the 40 px to its left; the canvas
        // starts at x 45.
        toolBar.setLayoutY(300);
        toolBar.setMaxWidth(40);
        
        // Children added later are drawn on top of earlier ones.
        vbox.getChildren().addAll(tableName, table, TMTape, iniTape, genUTM, canvas, toolBar);
        return vbox;
    }
    
}
