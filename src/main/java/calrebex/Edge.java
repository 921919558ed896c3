/*
 * Holds one transition as four strings: the state it leaves, the state it enters, the symbol it
 * reads and the symbol it writes. No setters exist, so an edge never changes after construction.
 */
package calrebex;

/**
 * A class presents an edge of Turing machine. picked from `edges` class.
 */
public class Edge {
    /**
     * State names are decimal strings, and CalreBex parses them and subtracts one to index States.
     */
    private String oldState;
    private String newState;
    private String input;
    private String output;

    /**
     * Constructor
     */
    public Edge(String oldState, String newState, String input, String output) {
        this.oldState = oldState;
        this.newState = newState;
        this.input = input;
        this.output = output;
    }

    public String getOldState() {
        return oldState;
    }

    public String getNewState() {
        return newState;
    }

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }
}
