package calrebex;

import java.util.ArrayList;

/**
 * class of all edges in Turing machine
 */
public class Edges {
    private ArrayList edges;

    /**
     * Constructor. use hard code to add edges.
     */
    public Edges() {
        edges = new ArrayList();
        // Edges are tried in insertion order and the first match wins, so adding a duplicate
        // (oldState, input) pair after an existing one has no effect.
        edges.add(new Edge("1", "1", "0", "A"));
        edges.add(new Edge("1", "1", "1", "B"));
        edges.add(new Edge("1", "4", "Y", "Y"));

        edges.add(new Edge("2", "1", "X", "X"));
        // State 24 is the only HALT state in States, so this is the only way the machine stops.
        edges.add(new Edge("2", "24", "Y", "Y"));
            //erase header
        edges.add(new Edge("3", "2", "1", "B"));
        edges.add(new Edge("3", "6", "0", "A"));
        edges.add(new Edge("4", "3", "A", "0"));
        edges.add(new Edge("4", "5", "B", "1"));

        edges.add(new Edge("4", "7", "X", "X"));
        edges.add(new Edge("5", "2", "0", "A"));
        edges.add(new Edge("5", "6", "1", "B"));
        edges.add(new Edge("6", "4", "Y", "Y"));
            //read transitions
        edges.add(new Edge("7", "8", "1", "B"));
        edges.add(new Edge("7", "9", "0", "A"));
            //clear marks
        edges.add(new Edge("8", "10", "Y", "Y"));
        edges.add(new Edge("9", "11", "Y", "Y"));
            //check for removal
        edges.add(new Edge("10", "12", "0", "B"));
        edges.add(new Edge("10", "12", "1", "B"));

        edges.add(new Edge("10", "13", "X", "X"));
        edges.add(new Edge("11", "12", "0", "A"));
        edges.add(new Edge("11", "12", "1", "A"));
        edges.add(new Edge("11", "14", "X", "X"));
        // Both branches of states 10 and 11 rejoin here and loop back to state 7.
        edges.add(new Edge("12", "7", "X", "X"));
        edges.add(new Edge("13", "15", "M", "B"));

        edges.add(new Edge("14", "15", "M", "A"));
        // States 15 and 17 loop on themselves, turning A back into 0 and B back into 1 until a
        // different symbol is read.
        edges.add(new Edge("15", "15", "B", "1"));
        edges.add(new Edge("15", "15", "A", "0"));
        edges.add(new Edge("15", "16", "X", "X"));
        edges.add(new Edge("16", "17", "1", "1"
                                          ));
        edges.add(new Edge("16", "17", "0", "0"));
        edges.add(new Edge("16", "17", "Y", "Y"));
            //write transitions
        edges.add(new Edge("17", "17", "B", "1"));
        edges.add(new Edge("17", "17", "A", "0"));
        // S is written here and consumed again by states 22 and 23, which replace it with A or B.
        edges.add(new Edge("17", "18", "0", "S"));
        edges.add(new Edge("17", "19", "1", "S"));
            //place separate tokens
        edges.add(new Edge("18", "20", "B", "0"));
        edges.add(new Edge("18", "21", "A", "0"));
        edges.add(new Edge("19", "20", "B", "1"));
        edges.add(new Edge("19", "21", "A", "1"));
        edges.add(new Edge("20", "22", "0", "M"));
        edges.add(new Edge("20", "23", "1", "M"));
        edges.add(new Edge("21", "22", "0", "M"));
        edges.add(new Edge("21", "23", "1", "M"));
        edges.add(new Edge("22", "1", "S", "A"));
        edges.add(new Edge("23", "1", "S", "B"));
    }

    /**
     * return the next edge in Turing machine.
     *
     * @param state the state location
     * @param input the current input according to the curent tape
     * @return next edge according to arguments
     */
    public Edge getNextEdge(State state, String input) {
        // This is a linear scan over all edges on every step.
        for (int i = 0; i < edges.size(); i++) {
            Edge edge = (Edge)edges.get(i);
            if (edge.getOldState().equals(state.getName())
                && edge.getInput().equals(input)) {
                return edge;
            }
        }
        // A null result means there is no transition; CalreBex still moves the head
        // and records a self-loop for undo.
        return null;
    }
}
