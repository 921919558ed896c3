package calrebex;

import java.util.ArrayList;

/**
 * Class as tape. 
 */
public class Tape {
  public static String EMPTY_SYMBOL = "0";
  public static String TM_HEAD_SYMBOL = "M";
  public static String TABLE_SYMBOL = "Y";
  public static String TABLE_SEPARATOR = "X";

  private String currentInput = EMPTY_SYMBOL;
  private ArrayList<String> tape ;
  private int currentHead = 0;

  /**
   * Constructor.
   */
  public Tape(TuringMachine TM) {
    tape = new ArrayList<String>();
    String initState = TM.getInitialState();
    String initString = TM.getInitialTape();
    String[] stateTable = TM.getStateTable();
    String symbol;
    for (int i = 0; i < initString.length(); i++) {
      symbol = initString.substring(i, i + 1);
      // In the initial tape only 0, 1 and a bracketed head cell are accepted. Any other symbol
      // is skipped.
      if (symbol.equals("0") || symbol.equals("1")) {
        tape.add(symbol);
      }
      else if (symbol.equals("[")) {
        // For "[1]", i steps onto the 1, which is remembered as the head symbol, and then past
        // "]". The cell itself holds M.
        i++;
        symbol = initString.substring(i, i + 1);
        currentInput = symbol;
        tape.add(TM_HEAD_SYMBOL);
        i++;
      }
      else {
        continue;
      }
    }
    tape.add(TABLE_SYMBOL);
    for (int i = 0; i < initState.length(); i++) {
      tape.add(initState.substring(i, i + 1));
    }
    // The head starts on the symbol copied from the bracket, placed after Y and the initial state.
    // Example: input "0[1]" with state "01" gives 0 M Y 0 1 1 X ..., with the head at index 5.
    currentHead = tape.size();
    tape.add(currentInput);
    tape.add(TABLE_SEPARATOR);

    for (int i = 0; i < stateTable.length; i++) {
      for (int j = 0; j < stateTable[i].length(); j++) {
        tape.add(stateTable[i].substring(j, j + 1));
      }
      tape.add(TABLE_SEPARATOR);
    }
    // This drops the trailing separator so the table ends with Y. With an empty table it drops the
    // X written just above.
    tape.remove(tape.size() - 1);
    tape.add(TABLE_SYMBOL);
  }

  /**
   * Copy constructor.
   */
  public Tape(Tape other) {
    currentInput = other.getCurrentInput();
    // The clone is shallow, which is enough because the String elements are immutable.
    tape = (ArrayList<String>) other.getTape().clone();
    currentHead = other.getCurrentHead();
  }

  /**
   * Get tape
   */
  public ArrayList<String> getTape() {
    return tape;
  }

  /**
   * Get head position of the tape
   */
  public int getCurrentHead() {
    return currentHead;
  }

  /**
   * Set head position of the tape
   */
  public void setCurrentHead(int head) {
    this.currentHead = head;
  }

  /**
   * return the symbol under the current head
   */
  public String getCurrentInput() {
    return tape.get(currentHead);
  }

  /**
   * Write the output symbol at the current head position
   */
  public void setCurrentOutput(String output) {
    tape.remove(currentHead);
    tape.add(currentHead, output);
  }

  /**
   * Get current size of the tape
   */
  public int getSize() {
    return tape.size();
  }

  /**
   *  Method of moving current head one step to the right
   */
  public void stepRight() {
    if (currentHead == tape.size() - 1) {
      tape.add(EMPTY_SYMBOL);
    }
    currentHead++;
  }

  /**
   * Method of moving current head one step to the left.
   */
  public void stepLeft() {
    if (currentHead == 0) {
      // Growing on the left shifts every cell up by one, so the same index now holds the new blank
      // and the head index stays 0.
      tape.add(0, EMPTY_SYMBOL);
    }else{
      currentHead--;
    }
  }

}
