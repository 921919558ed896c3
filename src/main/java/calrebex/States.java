package calrebex;

import java.util.ArrayList;

/**
 * * A class saving all the information of states of Turing machine.
 */
public class States {
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int HALT = 2;

  private ArrayList states;

  /**
   * Constructor. use hard code to create a class.
   */
  public States() {
    // List position must equal the state name minus one, because findState and stepBackward index
    // by Integer.parseInt(name) - 1. Keep the order and add no gaps.
    states = new ArrayList();
    // The second argument is the head move made on entering the state: 0 left, 1 right, 2 halt.
    states.add(new State("1",0));
    states.add(new State("2",1));
    states.add(new State("3",1));
    states.add(new State("4",1));
    states.add(new State("5",1));
    states.add(new State("6",0));
    states.add(new State("7",1));
    states.add(new State("8",0));
    states.add(new State("9",0));
    states.add(new State("10",1));
    states.add(new State("11",1));
    states.add(new State("12",1));
    states.add(new State("13",0));
    states.add(new State("14",0));
    states.add(new State("15",1));
    states.add(new State("16",1));
    states.add(new State("17",0));
    states.add(new State("18",0));
    states.add(new State("19",0));
    states.add(new State("20",1));
    states.add(new State("21",0));
    states.add(new State("22",1));
    states.add(new State("23",1));
    states.add(new State("24",2));

  }

  /**
   * Get a state by a serial number
   */
  public State getState(int index) {
    return (State) states.get(index);
  }

  /**
   *
   * Find next state by edge
   */
  public State findState(Edge edge) {
    // A new-state name that is not numeric, or is out of range, throws here instead of returning
    // null.
    return getState(Integer.parseInt(edge.getNewState()) - 1);
  }

}
