/*
 * A JavaFX window for editing a Turing machine and watching a universal machine run it. draw
 * stacks a menu bar, the machine editor pane (TMGraph), the universal-machine view (UTMGraph) and
 * a draggable tape pane (TapeGraph), all driven by one shared CalreBex instance. A Timeline fires
 * onFinished every delay milliseconds and advances the machine only while its status is RUN. The
 * buttons and the slider change that status or the timeline, and each step repaints the views. The
 * genUTM button rebuilds the machine from the editor's tape and rules, swaps in a new view and
 * resets.
 */
package UI;

import java.awt.event.ActionListener;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.ImageViewBuilder;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.util.Duration;

import calrebex.TuringMachine;
import calrebex.CalreBex;

public class UI_2 extends Application{

    
    private ImageView stepForward, stepBackward, run, pause, stop;
    private Timeline timeline;
    private Slider speedAdjuster;
    private CheckBox checkAnimation;
    
    /**
     * Tick interval in milliseconds. It is static so the slider listener and the KeyFrame share
     * it. The listener never stores 0; it stores 1 instead.
     */
    public static double delay;
    /**
     * When false, oneStepForward skips repainting the tape and machine views and only updates the
     * step label.
     */
    private boolean animationOn;

    private Pane tapePan, UTMPan, TMPan;
    private Pane border;
    
    private TapeGraph tapeGraph;
    private UTMGraph utmGraph;
    private TMGraph tmGraph;

    /**
     * Static and reassigned by the genUTM handler. onFinished and the button handlers read this
     * field on every call, so they follow the newest machine.
     */
    private static CalreBex UTM;
    private TuringMachine TM;
    
    private String tape;
    private String[] table;
    /**
     * Aliases tmGraph.data, so removing blank rows below also removes them from the editor's own
     * list.
     */
    private ObservableList<TMGraph.Rule> ruleTable;
    
    /**
     * Drag origin: the scene X of the mouse press and the tape pane's layout X at that moment.
     */
    private double preX, initX;

    private Label stepLabel;
    
	/**
	 * The order of calls matters. setSpeedAdjuster must set delay before the Timeline's KeyFrame
	 * is built. The buttons, slider, label and checkbox must exist before they are added to TMPan
	 * at the end.
	 */
	public void draw(javafx.stage.Stage stage){

        border = new Pane();
        Scene scene = new Scene(border, 1000, 710);
        scene.setFill(Color.color(0.9,0.9,1.0));

        stage.setMaxHeight(710);
        stage.setMaxWidth(1020);
        
        VBox menuBox = new VBox();
        MenuBar menuBar = createMenu();
        menuBox.getChildren().addAll(menuBar);
        menuBox.setMinWidth(1020);
        border.getChildren().add(menuBox);
        
        tmGraph = new TMGraph();
        TMPan = tmGraph.draw();
        TMPan.setLayoutY(25);
        border.getChildren().add(TMPan);
        
        //default machine
        tape = "10[0]00";
        String[] defaultTable = {"[000]000010", "000100110"};
        table = defaultTable;
        
        //build a new UTM from the tape and rule table entered in the TM graph
        tmGraph.genUTM.setOnAction((ActionEvent e) -> {
            String tp = tmGraph.iniTape.getText();
            int i;
            //find the head marker, e.g. [0] or [1]
            for(i = 0; i < tp.length() - 2 && !tp.substring(i, i + 3).matches("\\[[0-1]\\]"); i++){}
            if(i >= tp.length() - 2){
                tmGraph.iniTape.selectAll();
                tmGraph.warning.setText("warning: use [  ] to mark the current head");
                return;
            }
            //strip stray brackets outside the head marker
            tp = tp.substring(0, i).replaceAll("\\[|\\]", "") + tp.substring(i, i + 3)
                    + tp.substring(i + 3).replaceAll("\\[|\\]", "");
            tmGraph.iniTape.setText(tp);
            ruleTable = tmGraph.data;
            tape = tp;
            //drop rows without an old state
            for(i = 0; i < ruleTable.size(); i++){
                if(ruleTable.get(i).getOldState().equals("")){
                    ruleTable.remove(i);
                    i--;
                }
            }
            table = new String[ruleTable.size()];
            for(i = 0; i < ruleTable.size(); i++){
                // Joins old state, input, new state and output, then one move digit. A move of "R"
                // or "1" becomes "1"; anything else, including "L" or blank, becomes "0". For
                // example, "000", "1", "001", "0", "L" gives "000100100".
                table[i] = ruleTable.get(i).getOldState()
                        + ruleTable.get(i).getInput()
                        + ruleTable.get(i).getNewState()
                        + ruleTable.get(i).getOutput()
                        + (ruleTable.get(i).getMove().equals("R") ? "1"
                        : ruleTable.get(i).getMove().equals("1") ? "1" : "0");
            }
            TM = new TuringMachine(tape, table);
            UTM = new CalreBex(TM);
            // The old view is removed before the new one is added, so only one machine view stays
            // in the scene. tapeGraph is reused; resetUTM reinitialises it from the new machine's
            // tape.
            border.getChildren().remove(UTMPan);
            utmGraph = new UTMGraph(UTM);
            UTMPan = utmGraph.draw();
            border.getChildren().add(UTMPan);
            // Also stops the timeline, so the new machine waits for Run.
            resetUTM();
            tmGraph.warning.setText("");
        });
        
        TM = new TuringMachine(tape, table);
        UTM = new CalreBex(TM);
        // The tape graph is built from the machine's tape once here. Later machines reuse it
        // through initTapeGraph in resetUTM.
        tapeGraph = new TapeGraph(UTM.tape);
        utmGraph = new UTMGraph(UTM);
        UTMPan = utmGraph.draw();
        border.getChildren().add(UTMPan);
        
        setSpeedAdjuster();
        setStepLabel();
        
        // Ticks indefinitely from the start. A tick does nothing unless the status is RUN or HALT,
        // so Run and Pause only flip the status and play or pause this timeline.
        timeline = new Timeline();
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.setAutoReverse(true);
        timeline.getKeyFrames().add(new KeyFrame(Duration.millis(delay),onFinished));
        timeline.play();
        
        // These calls create the controls that are added to TMPan below.
        setCheckAnimation();
        setRunButton();
        setPauseButton();
        setStopButton();
        setStepBackwardButton();
        setStepForwardButton();
        
        tapePan = tapeGraph.draw();
        // Pressing records the starting points. Dragging then moves the tape by the mouse's
        // horizontal travel. Pressed at scene X 300 with layout X -40 and dragged to 350, the tape
        // moves to 10.
        tapePan.setOnMousePressed((MouseEvent t) -> {
                preX = t.getSceneX();
                initX = tapePan.getLayoutX();
            }
        );
        
        tapePan.setOnMouseDragged((MouseEvent t) -> {
                tapePan.setLayoutX(initX + t.getSceneX() - preX);
            }
        );
        
        tapePan.setLayoutY(630);
        border.getChildren().add(tapePan);
        
        TMPan.getChildren().addAll(stepForward, stepBackward, run, pause, stop, speedAdjuster, stepLabel,
                checkAnimation);
        
        stage.setScene(scene);
        stage.setTitle("Universal Turing Machine");
        stage.show();
	}

    
    /**
     * Called on every tick. HALT stops the timeline and repaints the tape, so the final tape shows
     * even when animation is off. Any other status leaves the timeline running idle.
     */
    EventHandler onFinished = new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent t) {
                 if(UTM.machineStatus == CalreBex.status.RUN)
                    oneStepForward();
                 else if(UTM.machineStatus == CalreBex.status.HALT){
                     timeline.stop();
                     tapeGraph.paintTape(tapePan);
                 }
             }
         };
    
    /**
     * Row model with five string properties. The constructor is private, so only UI_2 can create
     * instances.
     */
    public static class Rule {
        private final SimpleStringProperty oldState;
        private final SimpleStringProperty input;
        private final SimpleStringProperty newState;
        private final SimpleStringProperty output;
        private final SimpleStringProperty move;

        private Rule(String olds, String in, String news, String out, String mov){
            oldState = new SimpleStringProperty(olds);
            input = new SimpleStringProperty(in);
            newState = new SimpleStringProperty(news);
            output = new SimpleStringProperty(out);
            move = new SimpleStringProperty(mov);
        }

        public String getOldState(){
            return oldState.get();
        }
        public void setOldState(String olds){
            oldState.set(olds);
        }

        public String getInput(){
            return input.get();
        }
        public void setInput(String in){
            input.set(in);
        }

        public String getNewState(){
            return newState.get();
        }
        public void setNewState(String news){
            newState.set(news);
        }

        public String getOutput(){
            return output.get();
        }
        public void setOutput(String out){
            output.set(out);
        }

        public String getMove(){
            return move.get();
        }
        public void setMove(String mov){
            move.set(mov);
        }
    }

    
    //oneStep Forward
    private void oneStepForward(){
        // The machine always advances. Repainting is conditional, but the step count is always
        // refreshed.
        UTM.stepForward();
        if(animationOn){
             tapeGraph.paintTape(tapePan);
             utmGraph.paintUTM(UTMPan, true);  
        }
        stepLabel.setText("steps: "+UTM.steps);
    }
    
    //oneStep Backward
    private void oneStepBackward(){
        // Setting PAUSE first and pausing the timeline stops a pending tick from stepping forward
        // again right after the step back. This method always repaints, whatever animationOn is.
        UTM.machineStatus = CalreBex.status.PAUSE;
        UTM.stepBackward();
        tapeGraph.paintTape(tapePan);
        utmGraph.paintUTM(UTMPan, false); 
        timeline.pause();
        stepLabel.setText("steps: "+UTM.steps);
    }
    
    //RUN
    private void runUTM(){
        // Once HALT is reached, Run does nothing until Stop resets the machine. play also restarts
        // a timeline that resetUTM stopped.
        if(UTM.machineStatus != CalreBex.status.HALT){
            UTM.machineStatus = CalreBex.status.RUN;
            timeline.play();
        }
    }
    
    //PAUSE
    private void pauseUTM(){
        UTM.machineStatus = CalreBex.status.PAUSE;
        timeline.pause();
        // Repaints the tape, because with animation off the steps taken while running were never
        // drawn.
        tapeGraph.paintTape(tapePan);
    }
    
    //STOP
    private void resetUTM(){
        // Status goes back to UNSTART and the machine resets. The tape graph is then rebuilt from
        // the reset tape, and the timeline stops. The tape pane returns to layout X 0, undoing any
        // drag.
        UTM.machineStatus = CalreBex.status.UNSTART;
        UTM.resetMachine();
        tapeGraph.initTapeGraph(UTM.tape);
        tapeGraph.paintTape(tapePan);
        utmGraph.paintUTM(UTMPan, true);
        timeline.stop();
        stepLabel.setText("steps: "+UTM.steps);
        tapePan.setLayoutX(0);
    }
    
    //Create top menu
    private MenuBar createMenu(){
        //menu
        MenuBar menuBar = new MenuBar();
        
        Menu menuOption = new Menu("Option");
        
        // Only this item has an action; the Edit and View menus have no items.
        MenuItem fromGraph = new MenuItem("fromGraph");
        fromGraph.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent e) {
                tmGraph.generateTMFromGraph();
            }
        });
        
        menuOption.getItems().add(fromGraph);
        
        Menu menuEdit = new Menu("Edit");
        
        Menu menuView = new Menu("View");
        
        menuBar.getMenus().addAll(menuOption, menuEdit, menuView); 
        
        return menuBar;
    }
    

	@Override
	public void start(javafx.stage.Stage stage) {
		draw(stage);
	}
    
    /**
     * launch creates the Application instance and calls start, which builds the window through
     * draw.
     */
    public static void main(String[] args){
    	launch(args);
    }
    
    private void setSpeedAdjuster(){
        // Range 0 to 500 ms, starting at 50. delay is read at once so the first Timeline uses 50
        // ms.
        speedAdjuster = new Slider(0, 500, 50);
        delay = speedAdjuster.getValue();
        speedAdjuster.setLayoutX(240);
        speedAdjuster.setLayoutY(565);
        speedAdjuster.setShowTickMarks(true);
        speedAdjuster.setMajorTickUnit(100f);
        speedAdjuster.setMinorTickCount(3);
        speedAdjuster.setBlockIncrement(25f);
        // A major unit of 100 with 3 minor ticks puts a tick every 25, so values snap to multiples
        // of 25.
        speedAdjuster.setSnapToTicks(true);
        speedAdjuster.valueProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val){
                // Maps 0 to 1 so the KeyFrame always sits at a positive time.
                delay = (new_val.doubleValue() == 0)?1:new_val.doubleValue();
                // The timeline is replaced instead of its frame being edited. The new one plays
                // even when paused, but its ticks stay idle unless the status is RUN or HALT.
                timeline.stop();
                timeline = new Timeline();
                timeline.setCycleCount(Timeline.INDEFINITE);
                timeline.setAutoReverse(true);
                timeline.getKeyFrames().clear();
                timeline.getKeyFrames().add(new KeyFrame(Duration.millis(delay),onFinished));
                timeline.play();
            }
        });
    }
    
    /**
     * On each AWT action, advances the machine one step.
     */
    class DelayTimerListener implements ActionListener {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent ae) {
            oneStepForward();
        }
    }
    
    /**
     * Runs on every animation frame and steps while the status is RUN, with no delay between
     * steps.
     */
    class DelayTimer extends AnimationTimer {
        @Override
        public void handle(long now) {
            if(UTM.machineStatus == CalreBex.status.RUN)
                oneStepForward();
        }
    }
    
    private void setCheckAnimation(){
        // Starts true to match the checkbox, which begins selected.
        animationOn = true;
        checkAnimation = new CheckBox("animationOn");
        checkAnimation.setLayoutX(395);
        checkAnimation.setLayoutY(578);
        checkAnimation.setFont(new Font(13));
        checkAnimation.setSelected(true);
        checkAnimation.setMaxSize(100, 5);
        
        checkAnimation.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent e) {
                // Setting the slider triggers its listener. Checking restores a 50 ms delay, and
                // unchecking sets the value to 0, which the listener turns into a 1 ms delay with
                // no per-step painting.
                if(checkAnimation.isSelected()){
                    animationOn = true;
                    speedAdjuster.setValue(50);
                    tapeGraph.paintTape(tapePan);
                }
                else{
                    animationOn = false;
                    speedAdjuster.setValue(0);
                }
            }
        });
    }
    
    private void setRunButton(){
        // Hovering shows the highlighted image, pressing shows the plain one, releasing restores
        // the highlight, and a click starts the run. The other buttons follow the same pattern, 45
        // px apart along y 555.
        run = ImageViewBuilder.create().image(new Image("images/run.png")).x(5).y(555).build();
        run.setOnMouseEntered((MouseEvent t) -> run.setImage(new Image("images/onRun.png")));
        run.setOnMouseExited((MouseEvent t) -> run.setImage(new Image("images/run.png")));
        run.setOnMousePressed((MouseEvent t) -> run.setImage(new Image("images/run.png")));
        run.setOnMouseReleased((MouseEvent t) -> run.setImage(new Image("images/onRun.png")));
        run.setOnMouseClicked((MouseEvent t) -> runUTM());
    }
    
    
    //Counts elapsed time in 500 ms ticks on a background thread.
    public class KTimer extends Thread {
         /**
          * The thread that actually runs this Runnable. startTimer creates it, and run and
          * stopTimer check and interrupt it.
          */
         private Thread thread = null;
         private long time; 
         private long delay;
         /**
          * Starts as a clock string, but setTime replaces it with the plain millisecond count, for
          * example "1500".
          */
         private SimpleStringProperty sspTime = new SimpleStringProperty("00:00:00");
 
         public void startTimer(){
              // A new Thread wraps this object, so run executes on that thread rather than on
              // KTimer's own thread.
              thread = new Thread(this);
              thread.setPriority(Thread.MIN_PRIORITY);
              thread.start();
         }

         /**
          * Interrupts the running thread, if there is one, waits for it to end, and then stores
          * the given time.
          */
         public void stopTimer(long time){
            if(thread != null){
               thread.interrupt();
               try{ thread.join(); }catch(InterruptedException e){}
            }
            // join waits for run to finish, so the counted value is overwritten only after
            // counting has stopped.
            this.time = time;
            setTime(time);
         }
    
         public void setTime(long time){
            this.time = time;
            sspTime.set(String.valueOf(time));
         }
         public long getTime(){
            return time;
         }
         public void setDelay(long d){
            delay = d;
         }
    
         public SimpleStringProperty getSspTime(){
            return sspTime;
         }
         @Override
         public void run(){
             try{
                     while(true){   
                        // An interrupt during sleep throws instead, and the catch below ends the
                        // loop the same way.
                        if(thread.isInterrupted())
                            break;
                       setTime(time);
                       sleep(500);
                       // Adds 500 after each sleep, so three passes give 1500. The value published
                       // by setTime lags one pass behind.
                       time += 500;
                     }
             }catch(Exception e){}
         }
    } 
    
    private void setPauseButton(){
        pause = ImageViewBuilder.create().image(new Image("images/pause.png")).x(50).y(555).build();
        pause.setOnMouseEntered((MouseEvent t) -> pause.setImage(new Image("images/onPause.png")));
        pause.setOnMouseExited((MouseEvent t) -> pause.setImage(new Image("images/pause.png")));
        pause.setOnMousePressed((MouseEvent t) -> pause.setImage(new Image("images/pause.png")));
        pause.setOnMouseReleased((MouseEvent t) -> pause.setImage(new Image("images/onPause.png")));
        pause.setOnMouseClicked((MouseEvent t) -> pauseUTM());
    }
    
    
    private void setStopButton(){
        stop = ImageViewBuilder.create().image(new Image("images/stop.png")).x(95).y(555).build();
        stop.setOnMouseEntered((MouseEvent t) -> stop.setImage(new Image("images/onStop.png")));
        stop.setOnMouseExited((MouseEvent t) -> stop.setImage(new Image("images/stop.png")));
        stop.setOnMousePressed((MouseEvent t) -> stop.setImage(new Image("images/stop.png")));
        stop.setOnMouseReleased((MouseEvent t) -> stop.setImage(new Image("images/onStop.png")));
        stop.setOnMouseClicked((MouseEvent t) -> resetUTM());
    }
    
    
    private void setStepBackwardButton(){
        stepBackward = ImageViewBuilder.create().image(new Image("images/stepBackward.png")).x(140).y(555).build();
        stepBackward.setOnMouseEntered((MouseEvent t) -> stepBackward.setImage(new Image("images/onStepBackward.png")));
        stepBackward.setOnMouseExited((MouseEvent t) -> stepBackward.setImage(new Image("images/stepBackward.png")));
        stepBackward.setOnMousePressed((MouseEvent t) -> stepBackward.setImage(new Image("images/stepBackward.png")));
        stepBackward.setOnMouseReleased((MouseEvent t) -> stepBackward.setImage(new Image("images/onStepBackward.png")));
        stepBackward.setOnMouseClicked((MouseEvent t) -> oneStepBackward());
    }
    
    
    private void setStepForwardButton(){
        stepForward = ImageViewBuilder.create().image(new Image("images/stepForward.png")).x(185).y(555).build();
        stepForward.setOnMouseEntered((MouseEvent t) -> stepForward.setImage(new Image("images/onStepForward.png")));
        stepForward.setOnMouseExited((MouseEvent t) -> stepForward.setImage(new Image("images/stepForward.png")));
        stepForward.setOnMousePressed((MouseEvent t) -> stepForward.setImage(new Image("images/stepForward.png")));
        stepForward.setOnMouseReleased((MouseEvent t) -> stepForward.setImage(new Image("images/onStepForward.png")));
        
        stepForward.setOnMouseClicked((MouseEvent t) -> {
            // Ignored after HALT. Otherwise the status and timeline are paused first, so the
            // manual step is not followed by automatic ones.
            if(UTM.machineStatus != CalreBex.status.HALT){
                UTM.machineStatus = CalreBex.status.PAUSE;
                timeline.pause();
                oneStepForward();
            }
        });
    }
    
    private void setStepLabel(){
        stepLabel = new Label();
        stepLabel.setLayoutX(400);
        stepLabel.setLayoutY(560);
        stepLabel.setFont(new Font(14));
        // The step count restarts at 0 here. Each step, step back and reset then rewrites it from
        // UTM.steps.
        stepLabel.setText("steps: 0");
    }
    
    
    
    
}
