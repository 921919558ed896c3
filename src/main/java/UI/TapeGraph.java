/*
 * Draws a Tape as a row of 40 px cells, each a black square holding its symbol, with green offsets
 * from the head and a red frame on the head cell. The first paintTape, and the first one after
 * initTapeGraph, adds EMPTY_SYMBOL entries to the list getTape returns until the head can sit
 * mid-window in 25 cells, then fixes offSet and builds the offset labels. Later calls rebuild only
 * symbols and squares from the same offSet and redraw the head frame.
 */
package UI;

import java.util.ArrayList;

import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextBuilder;

import calrebex.Tape;

public class TapeGraph {
    private Tape tape;
    private int cellWidth = 40;
    private int cellNum = 25;
    private Rectangle head;
    private int leftCellIndex;
    private int offSet;
    private boolean tapeInit = false;
    private ArrayList<Text> text;
    private ArrayList<Text> index;
    private ArrayList<Rectangle> rts;
    private Pane pan;

    public TapeGraph(Tape tp){
        tape = tp;
        text = new ArrayList<>();
        index = new ArrayList<>();
        rts = new ArrayList<>();
    }
    
    public Pane draw() {
        pan = new Pane();
        paintTape(pan);
        return pan;
    }
    
    public void paintTape(Pane pan){
        int i, j;
        if(!tapeInit){
            leftCellIndex = -cellNum/2;
            // Example: head 3 gives offSet −9, so nine empty cells go in front, the head moves to
            // 12 and offSet becomes 0, putting the head in cell 12 of a window running from 0 to
            // 24.
            offSet = tape.getCurrentHead()-cellNum/2;
            if(offSet<0){
                for (int j1 = 0; j1 < -offSet; j1++) {
                    tape.getTape().add(0, Tape.EMPTY_SYMBOL);
                    // Each insertion at the front shifts every cell right, so the head index must
                    // move with it.
                    tape.setCurrentHead(tape.getCurrentHead()+1);
                }
                offSet = 0;
            }
            // Ensures the head plus 12 cells to its right exist, so indices up to offSet + 24 are
            // valid; size 15 with head 12 gets ten empties, reaching 25.
            if(tape.getTape().size() - tape.getCurrentHead() < cellNum/2+1){
                for (j = tape.getTape().size() - tape.getCurrentHead(); j < cellNum/2+1; j++) {
                    tape.getTape().add(Tape.EMPTY_SYMBOL);
                }
            }
            // Old nodes are removed from the pane before the lists used to find them are cleared.
            pan.getChildren().removeAll(text);
            pan.getChildren().removeAll(rts);
            pan.getChildren().removeAll(index);
            text.clear();
            rts.clear();
            index.clear();
            for(i = offSet, j = 0; j<cellNum; j++, i++ ){
                String t = tape.getTape().get(i);
                text.add(createText(t, j));
                rts.add(createRec(j));
                // Offsets are counted from the head, so the head cell reads 0 and cells to its
                // left are negative; only window cells get one.
                index.add(createIndex(i-tape.getCurrentHead(), j));
            }
            // Cells before the window are laid out at negative x, and cells after it begin at 1000
            // px.
            for(i=1;i<=offSet;i++){
                String t = tape.getTape().get(offSet-i);
                text.add(createText(t, -i));
                rts.add(0, createRec(-i));
            }
            for(i=offSet+cellNum;i<tape.getTape().size(); i++){
                String t = tape.getTape().get(i);
                text.add(createText(t, i-offSet));
                rts.add(createRec(i-offSet));
            }
            pan.getChildren().addAll(text);
            pan.getChildren().addAll(rts);
            tapeInit = true;
        }else {
            pan.getChildren().removeAll(text);
            pan.getChildren().removeAll(rts);
            text.clear();
            rts.clear();
            // offSet is kept, so the window does not scroll; only the head frame moves.
            for(i = offSet, j = 0; j<cellNum; j++, i++ ){
                String t = tape.getTape().get(i);
                text.add(createText(t, j));
                rts.add(createRec(j));
            }
            for(i=1;i<=offSet;i++){
                String t = tape.getTape().get(offSet-i);
                text.add(0, createText(t, -i));
                rts.add(createRec(-i));
            }
            for(i=offSet+cellNum;i<tape.getTape().size(); i++){
                String t = tape.getTape().get(i);
                text.add(createText(t, i-offSet));
                rts.add(createRec(i-offSet));
            }
            pan.getChildren().addAll(text);
            pan.getChildren().addAll(rts);
        }
        // Removing before re-adding avoids duplicate children, which JavaFX rejects, and places
        // the labels and then the head above the squares.
        if(!index.isEmpty()){
            pan.getChildren().removeAll(index);
        }
        pan.getChildren().addAll(index);
        if(head != null){
            pan.getChildren().remove(head);
        }
        paintHead();
        pan.getChildren().add(head);
    }
    
    private void paintHead(){
            // Example: head 12 with offSet 0 puts the frame at x 480; the null fill lets the
            // symbol show through.
            head = new Rectangle((tape.getCurrentHead() - offSet)*cellWidth, 0, cellWidth, cellWidth);
            head.setFill(null);
            head.setStrokeWidth(4);
            head.setStroke(Color.RED);
    }
    
    /**
     * Only marks the graph for a fresh start; the next paintTape pads and recentres for the new
     * tape.
     */
    public void initTapeGraph(Tape tp){
        tapeInit = false;
        tape = tp;
    }
    
    private Rectangle createRec(int pos){
        Rectangle rt = new Rectangle(pos*cellWidth, 0, cellWidth, cellWidth);
        rt.setFill(null);
        rt.setStroke(Color.BLACK);
        rt.setStrokeWidth(1);
        return rt;
    }
    
    private Text createText(String t, int pos){
        return TextBuilder.create()
            .font(new Font(26))
            .text(t)
            .x(pos*cellWidth+10)
            .y(26)
            .build();
    }
    
    private Text createIndex(int i, int pos){
        return TextBuilder.create()
            .font(new Font(10))
            .text(Integer.toString(i))
            .x(pos*cellWidth+5)
            .y(37)
            .stroke(Color.GREEN)
            .strokeWidth(0.5)
            .build();
    }
}
