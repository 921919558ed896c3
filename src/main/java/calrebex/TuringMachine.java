/*
 * Keeps the raw initial tape and a state table, and takes the initial state from a bracketed span
 * in the table. genTable strips those brackets in place, so the caller's array is changed.
 */
package calrebex;

public class TuringMachine {
    private String[] stateTable;
    private String initialState;
    private String initialTape;

  public TuringMachine(String input, String[] table) {
    initialTape = input;
    genTable(table);
    genTable(table);
  }

  private void genTable(String[] table) {
    for (int i = 0; i < table.length; i++) {
      for (int j = 0; j < table[i].length(); j++) {
        if (table[i].substring(j, j + 1).equals("[")) {
          for (int k = j; k < table[i].length(); k++) {
            if (table[i].substring(k, k + 1).equals("]")) {
              // For the row "1[01]0", '[' is at index 1 and ']' at index 4, so initialState
              // becomes "01" and the row becomes "1010". When a row has several spans, the last
              // one wins.
              initialState = table[i].substring(j + 1, k);
              table[i] = table[i].substring(0, j) + table[i].substring(j + 1, k) +
                  table[i].substring(k + 1);
              break;
            }
          }
        }
      }
    }
    stateTable = table;
  }

  public String getInitialTape() {
    return initialTape;
  }
  public String[] getStateTable() {
    return stateTable;
  }
  public String getInitialState() {
    return initialState;
  }

}
