// Stand-in for the JavaFX builder of the same name, which JavaFX dropped after version 8: only the
// members that this project calls, each handing on to the real ImageView.
package javafx.scene.image;

public class ImageViewBuilder {
    private final ImageView view = new ImageView();

    public static ImageViewBuilder create() {
        return new ImageViewBuilder();
    }

    public ImageViewBuilder image(Image image) {
        view.setImage(image);
        return this;
    }

    public ImageViewBuilder x(double x) {
        view.setX(x);
        return this;
    }

    public ImageViewBuilder y(double y) {
        view.setY(y);
        return this;
    }

    /**
     * Returns one shared ImageView on every call, unlike the JavaFX 8 builder.
     */
    public ImageView build() {
        return view;
    }
}
