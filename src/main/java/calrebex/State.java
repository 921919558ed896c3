package calrebex;

/**
 * A class saving all the information of a state of Turing machine.
 */
public class State {
    private String name;
    private int status;

    /**
     * Constructor
     */
    State(String name, int status){
        // The status is one of States.LEFT, RIGHT or HALT and gives the head move made after
        // entering this state.
        this.name=name;
        this.status=status;
    }

    /**
     * return the infornmation of the state
     */
    public String getName(){
        return name;
    }

    public int getStatus(){
        return status;
    }
}
