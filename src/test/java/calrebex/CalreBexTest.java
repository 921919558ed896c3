/*
 * Tests the CalreBex machine on its own, without the window: how Tape lays out input and table,
 * how TuringMachine picks the bracketed start state, a full run to halt, undo with its
 * hundred-step limit, and reset.
 */
package calrebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class CalreBexTest {

  private CalreBex defaultMachine() {
    // The default machine: tape 10[0]00 and two rules, the first bracketed as the start state.
    return new CalreBex(new TuringMachine("10[0]00", new String[] {"[000]000010", "000100110"}));
  }

  private String tape(CalreBex utm) {
    return String.join("", utm.tape.getTape());
  }

  @Test
  public void tapeLaysOutInputStateAndTable() {
    Tape tape = new Tape(new TuringMachine("0[1]", new String[] {"[01]11001"}));
    assertEquals("0MY011X0111001Y", String.join("", tape.getTape()));
    // The head sits at index 5, on the bracketed input symbol 1.
    assertEquals(5, tape.getCurrentHead());
    assertEquals("1", tape.getCurrentInput());
  }

  @Test
  public void turingMachineTakesTheBracketedStartState() {
    TuringMachine tm = new TuringMachine("1[0]", new String[] {"000100110", "[010]000010"});
    assertEquals("010", tm.getInitialState());
    // The brackets are stripped from the table entry that held them, and the rows keep their
    // order.
    assertArrayEquals(new String[] {"000100110", "010000010"}, tm.getStateTable());
  }

  @Test
  public void defaultMachineRunsToHalt() {
    CalreBex utm = defaultMachine();
    // The 5000-step cap ends the loop even if the machine never halts.
    while (utm.machineStatus != CalreBex.status.HALT && utm.steps < 5000) {
      utm.stepForward();
    }
    assertEquals(CalreBex.status.HALT, utm.machineStatus);
    assertEquals(24, utm.getCurrentState());
    assertEquals(1166, utm.steps);
    assertTrue(tape(utm).startsWith("M11100Y"), tape(utm));
    // Undoing the halting step leaves the machine paused.
    assertTrue(utm.stepBackward());
    assertEquals(CalreBex.status.PAUSE, utm.machineStatus);
  }

  @Test
  public void stepBackwardUndoesStepsUpToTheLastHundred() {
    CalreBex utm = defaultMachine();
    String first = tape(utm);
    int head = utm.tape.getCurrentHead();
    // Steps 1 to 6 follow edges from state 1 to 4 to 3; steps 7 and 8 are taken in state 3 with no
    // matching edge.
    for (int i = 0; i < 8; i++) {
      utm.stepForward();
    }
    // In state 3 no edge matches, yet steps 7 and 8 still count and can be undone.
    assertNull(utm.getNextEdge());
    assertEquals(3, utm.getCurrentState());
    for (int i = 0; i < 8; i++) {
      assertTrue(utm.stepBackward());
    }
    assertEquals(first, tape(utm));
    assertEquals(head, utm.tape.getCurrentHead());
    assertEquals(1, utm.getCurrentState());
    assertEquals(0, utm.steps);

    // After 150 steps only 100 can be undone, leaving the count at 50, so history keeps just the
    // latest hundred.
    for (int i = 0; i < 150; i++) {
      utm.stepForward();
    }
    int undone = 0;
    while (utm.stepBackward()) {
      undone++;
    }
    assertEquals(100, undone);
    assertEquals(50, utm.steps);
  }

  @Test
  public void resetMachineRestoresTheFirstTape() {
    CalreBex utm = defaultMachine();
    String first = tape(utm);
    for (int i = 0; i < 30; i++) {
      utm.stepForward();
    }
    utm.resetMachine();
    assertEquals(first, tape(utm));
    assertEquals(0, utm.steps);
    assertEquals(1, utm.getCurrentState());
    assertNull(utm.getLastEdge());
    // Reset also empties the history, so there is nothing left to undo.
    assertFalse(utm.stepBackward());
  }
}
