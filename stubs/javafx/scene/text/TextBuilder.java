// Stand-in for the JavaFX builder of the same name, which JavaFX dropped after version 8: only the
// members that this project calls, each handing on to the real Text.
package javafx.scene.text;

import javafx.scene.paint.Paint;

public class TextBuilder {
    private final Text text = new Text();

    public static TextBuilder create() {
        return new TextBuilder();
    }

    public TextBuilder font(Font font) {
        text.setFont(font);
        return this;
    }

    public TextBuilder text(String value) {
        text.setText(value);
        return this;
    }

    public TextBuilder x(double x) {
        text.setX(x);
        return this;
    }

    public TextBuilder y(double y) {
        text.setY(y);
        return this;
    }

    public TextBuilder stroke(Paint paint) {
        text.setStroke(paint);
        return this;
    }

    public TextBuilder strokeWidth(double width) {
        text.setStrokeWidth(width);
        return this;
    }

    /**
     * Returns one shared Text on every call, unlike the JavaFX 8 builder, which makes a new Text
     * each time.
     */
    public Text build() {
        return text;
    }
}
