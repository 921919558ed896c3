package calrebex;

import java.util.ArrayList;

/**
 * A class of Turing machine.
 */
public class CalreBex {

  public enum status {UNSTART, RUN, PAUSE, HALT}

  ;
  private TuringMachine TM;
  public States states; //定义states
  private Edges edges; //定义edges

  public Tape tape;
  private Tape iniTape;
  private State currentState;
  private Edge lastEdge;
  private Edge nextEdge;

  private String currentInput;

  public int steps;
  private ArrayList<Edge> backwardList;
  public status machineStatus;

  final static int MAX_BACKSTEPS = 100;

  /**
   * Constructor.
   */
  public CalreBex(TuringMachine TM) {

    states=new States();
    edges=new Edges();

    tape = new Tape(TM);
    // This is a snapshot used by resetMachine. It is a deep enough copy because the cells are
    // Strings.
    iniTape = new Tape(tape);

    currentState = states.getState(0);
    currentInput = tape.getCurrentInput();
    nextEdge = edges.getNextEdge(currentState, currentInput);

    steps = 0;
    machineStatus = status.UNSTART;

    backwardList = new ArrayList<Edge>();
  }

  /**
   * Forward one steps in Turing machine.
   */
  public void stepForward() {
          lastEdge = nextEdge;
          steps++;

          // With no edge, the state and symbol stay unchanged but the head still moves by the
          // current state's status.
          if (nextEdge == null) {
            switchHead(); // step forward
            // no matching edge: record a self-loop that leaves the symbol unchanged
            backwardList.add(new Edge(currentState.getName(), currentState.getName(),currentInput,currentInput));
          } else {
            tape.setCurrentOutput(nextEdge.getOutput());
            currentState = states.findState(nextEdge);
            switchHead(); // step forward.
            backwardList.add(nextEdge);
          }

          currentInput = tape.getCurrentInput();
          nextEdge = edges.getNextEdge(currentState, currentInput);

          // Only the last MAX_BACKSTEPS steps can be undone, while steps keeps counting.
          if (backwardList.size() > MAX_BACKSTEPS) {
            backwardList.remove(0);
          }
  }

  /**
   * Backward method, revoke one step in Turing machine. Returns whether this operation is successful.
   */
  public boolean stepBackward() {

    if (backwardList.size() > 0) {
      if (steps > 0) {
        steps--;
      }

      lastEdge = backwardList.remove(backwardList.size() - 1);
      // Entries are never null when added, so this branch does not fire for lists built by
      // stepForward.
      if (lastEdge == null) {
        return false;
      } else {
        // The head is moved back first so that the input symbol is restored in the cell the edge
        // was applied to.
        moveHeadBack(lastEdge);
        // reset tape symbol
        tape.setCurrentOutput(lastEdge.getInput());
        // reset state
        currentState = states.getState(Integer.parseInt(lastEdge.getOldState()) - 1);
        // undoing the step that halted the machine leaves it paused
        if (machineStatus == status.HALT) {
          machineStatus = status.PAUSE;
        }
        // reset nextEdge
        currentInput = tape.getCurrentInput();
        nextEdge = edges.getNextEdge(currentState, currentInput);
        if (backwardList.size()>0){
          lastEdge = backwardList.get(backwardList.size()-1);
        }else{
          lastEdge=null;
        }

        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Switch head according to the attribute of states
   */
  private void switchHead() {
    switch (currentState.getStatus()) {
      case States.LEFT:
        tape.stepLeft();
        break;
      case States.RIGHT:
        tape.stepRight();
        break;
      case States.HALT:
        machineStatus = status.HALT;
        break;
    }

  }

  /**
   * Move head position back
   */
  private void moveHeadBack(Edge edge) {
    State newState = states.getState(Integer.parseInt(edge.getNewState()) - 1);
    // This inverts the move made on entering newState. A HALT state made no move, so nothing is
    // undone. An undone stepLeft that grew the tape leaves the extra blank in place.
    switch (newState.getStatus()) {
      case States.LEFT:
        tape.stepRight();
        break;
      case States.RIGHT:
        tape.stepLeft();
        break;
    }
  }

  /**
   * Return number that current Turing machine is in.
   */
  public int getCurrentState() {
    return Integer.parseInt(currentState.getName());
  }

  /**
   * Return next edge
   */
  public Edge getNextEdge() {
    return nextEdge;
  }

  /**
   * Return last edge.
   */
  public Edge getLastEdge() {
    return lastEdge;
  }

  /**
   * Reset Turing machine
   */
  public void resetMachine() {
    tape = new Tape(iniTape);
    currentState = states.getState(0);
    currentInput = tape.getCurrentInput();
    lastEdge = null;
    nextEdge = edges.getNextEdge(currentState, currentInput);

    steps = 0;
    machineStatus = status.UNSTART;
    backwardList.clear();
  }

}
