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
    // The second argument is the head move made on entering the state.
    states.add(new State("1",LEFT));
    states.add(new State("2",RIGHT));
    states.add(new State("3",RIGHT));
    states.add(new State("4",RIGHT));
    states.add(new State("5",RIGHT));
    states.add(new State("6",LEFT));
    states.add(new State("7",RIGHT));
    states.add(new State("8",LEFT));
    states.add(new State("9",LEFT));
    states.add(new State("10",RIGHT));
    states.add(new State("11",RIGHT));
    states.add(new State("12",RIGHT));
    states.add(new State("13",LEFT));
    states.add(new State("14",LEFT));
    states.add(new State("15",RIGHT));
    states.add(new State("16",RIGHT));
    states.add(new State("17",LEFT));
    states.add(new State("18",LEFT));
    states.add(new State("19",LEFT));
    states.add(new State("20",RIGHT));
    states.add(new State("21",LEFT));
    states.add(new State("22",RIGHT));
    states.add(new State("23",RIGHT));
    states.add(new State("24",HALT));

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
