// Stand-in for the JavaFX builder of the same name, which JavaFX dropped after version 8: only the
// members that this project calls, each handing on to the real TextField.
package javafx.scene.control;

public class TextFieldBuilder {
    private final TextField field = new TextField();

    public static TextFieldBuilder create() {
        return new TextFieldBuilder();
    }

    public TextFieldBuilder maxWidth(double width) {
        field.setMaxWidth(width);
        return this;
    }

    public TextFieldBuilder minWidth(double width) {
        field.setMinWidth(width);
        return this;
    }

    public TextFieldBuilder maxHeight(double height) {
        field.setMaxHeight(height);
        return this;
    }

    public TextFieldBuilder minHeight(double height) {
        field.setMinHeight(height);
        return this;
    }

    public TextFieldBuilder layoutX(double x) {
        field.setLayoutX(x);
        return this;
    }

    public TextFieldBuilder layoutY(double y) {
        field.setLayoutY(y);
        return this;
    }

    /**
     * Returns one shared TextField on every call, unlike the JavaFX 8 builder, which makes a new
     * one each time.
     */
    public TextField build() {
        return field;
    }
}
