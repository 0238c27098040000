package app.bottombar;

/**
 * Cloneable holder of width, height, radius and offsets, all starting at 0.
 */
public class EdgeTreatmentState extends v7.f_2 implements Cloneable {
    public float width;
    public float height;
    public float radius;
    public float offsetX;
    public float offsetY;

    protected EdgeTreatmentState() {
        super(0);
    }
}
