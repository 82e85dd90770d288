package app.model;

/**
 * The screen of the device the reports come from, in pixels and density.
 */
public class DeviceInfo {
    public int screenWidth;
    public int screenHeight;
    public float density;

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
