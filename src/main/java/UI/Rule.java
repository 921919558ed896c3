/*
 * Holds one Turing machine rule as five JavaFX string properties (old state, input, new state,
 * output, move); each getter returns and each setter replaces the current value of its own
 * property.
 */
package UI;

import javafx.beans.property.SimpleStringProperty;

class Rule{

        private final SimpleStringProperty oldState;
        private final SimpleStringProperty input;
        private final SimpleStringProperty newState;
        private final SimpleStringProperty output;
        private final SimpleStringProperty move;
        
        /**
         * Arguments come in table column order, and each is wrapped in its own property, so a null
         * argument leaves that property holding null. No property object is handed out, so callers
         * only ever see plain strings.
         */
        public Rule(String olds, String in, String news, String out, String mov) {
            this.oldState = new SimpleStringProperty(olds);
            this.input = new SimpleStringProperty(in);
            this.newState = new SimpleStringProperty(news);
            this.output = new SimpleStringProperty(out);
            this.move = new SimpleStringProperty(mov);
        }
        
        public String getOldState() {
            return oldState.get();
        }

        public void setOldState(String olds) {
            oldState.set(olds);
        }
        
        public String getInput() {
            return input.get();
        }

        public void setInput(String in) {
            input.set(in);
        }
        
        public String getNewState() {
            return newState.get();
        }

        public void setNewState(String news) {
            newState.set(news);
        }
        
        public String getOutput() {
            return output.get();
        }

        public void setOutput(String out) {
            output.set(out);
        }
        
        public String getMove() {
            return move.get();
        }

        public void setMove(String mov) {
            move.set(mov);
        }
    }
