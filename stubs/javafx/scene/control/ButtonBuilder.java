// Stand-in for the JavaFX builder of the same name, which JavaFX dropped after version 8: only the
// members that this project calls, each handing on to the real Button.
package javafx.scene.control;

public class ButtonBuilder {
    private final Button button = new Button();

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    public ButtonBuilder text(String text) {
        button.setText(text);
        return this;
    }

    public ButtonBuilder layoutX(double x) {
        button.setLayoutX(x);
        return this;
    }

    public ButtonBuilder layoutY(double y) {
        button.setLayoutY(y);
        return this;
    }

    /**
     * Returns one shared Button on every call, unlike the JavaFX 8 builder, which makes a new
     * Button each time.
     */
    public Button build() {
        return button;
    }
}
